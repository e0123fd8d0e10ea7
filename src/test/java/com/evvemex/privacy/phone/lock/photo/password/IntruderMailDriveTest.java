/*
 * Robolectric tests that drive the intruder settings screen and device-admin broadcasts through to
 * fake mail and Drive servers. AppStart starts those servers in a temporary folder and grants the
 * permissions. A camera shadow returns fixed bytes, and each sign-in is answered with a crafted
 * result. Because sends finish on background threads, the tests wait for the service's log lines
 * before checking what the servers hold.
 */
package com.evvemex.privacy.phone.lock.photo.password;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvemex.privacy.phone.lock.photo.password.activity.MyIntruderSettingsActivity;
import com.evvemex.privacy.phone.lock.photo.password.reciever.MyDeviceAdminReceiver;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Intruder photo by e-mail and to Google Drive, with Google sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderMailDriveTest.FrontCamera.class)
public class IntruderMailDriveTest {

    /**
     * The fixed picture bytes; the tests compare them byte for byte with what each server
     * received.
     */
    static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    static final String OWNER = "owner@example.com";

    /** The phone's front camera: the picture it takes is PHOTO. */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        /**
         * The JPEG callback is invoked at once with PHOTO, so savePicture runs inside
         * TackPicService.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(PHOTO, null);
        }
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance stops a service from an earlier test from being reused.
        CheckAdminService.myInstance = null;
        AppStart.startServers(dir.getRoot());
        AppStart.grantAll();
        // Registering camera 0 as front-facing makes getFrontCameraId return 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void tearDown() {
        AppStart.stopServers();
        CheckAdminService.myInstance = null;
    }

    @Test
    public void emailAndDriveToggleThroughSignIn() throws Exception {
        Activity settings = settings();
        signIn(settings, R.id.ll_setting_Email, OWNER);
        assertTrue(AppStart.shown(settings, R.id.iv_setting_Email_check));
        // The settings screen stores the e-mail toggle under "SendEmails" and the address under
        // "UserEmail".
        assertTrue(SharedPrefs.getBoolean(app, "SendEmails"));
        assertEquals(OWNER, SharedPrefs.getString(app, "UserEmail"));
        signIn(settings, R.id.ll_setting_Drive, OWNER);
        assertTrue(SharedPrefs.getBoolean(app, "SaveToDrive"));

        // Email off keeps the sign-in for Drive; Drive off then signs out.
        settings.findViewById(R.id.ll_setting_Email).performClick();
        assertFalse(SharedPrefs.getBoolean(app, "SendEmails"));
        // Turning e-mail off clears the stored address as well.
        assertEquals("", SharedPrefs.getString(app, "UserEmail"));
        AppStart.idle();
        assertNotNull(GoogleSignIn.getLastSignedInAccount(app));
        settings.findViewById(R.id.ll_setting_Drive).performClick();
        AppStart.idle();
        assertFalse(SharedPrefs.getBoolean(app, "SaveToDrive"));
        assertTrue(AppStart.shown(settings, R.id.iv_setting_Drive_uncheck));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    @Test
    public void captureArrivesInMailboxWithPhoto() throws Exception {
        signIn(settings(), R.id.ll_setting_Email, OWNER);
        capture(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        // The fake server's reply gives a response code of "true" and a message naming the owner,
        // which the service logs after "sendMail -> ".
        awaitLog("sendMail -> true Mail sent to " + OWNER);
        assertEquals(1, AppStart.mailServer.mails().size());
        File mail = AppStart.mailServer.mails().get(0);
        File[] photos = mail.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, photos.length);
        assertArrayEquals(PHOTO, Files.readAllBytes(photos[0].toPath()));
        // Splitting "date,status,time" by commas gives [0] the date and [2] the time, which the
        // mail text must contain.
        String[] name = photos[0].getName().replace(".jpg", "").split(",");
        String text = new String(Files.readAllBytes(new File(mail, "mail.txt").toPath()));
        assertTrue(text.startsWith("To: " + OWNER + "\nSubject: Intruder Alert: Failed unlock attempt"));
        assertTrue(text.contains(name[0]) && text.contains(name[2]));
    }

    @Test
    public void captureArrivesInDrive() throws Exception {
        signIn(settings(), R.id.ll_setting_Drive, OWNER);
        capture(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        awaitLog("saveToDrive -> drive-file-1");
        assertEquals(1, AppStart.driveServer.files().size());
        File file = AppStart.driveServer.files().get(0);
        // The status must sit between the two commas of the name.
        assertTrue(file.getName().matches(".*,Failed,.*\\.jpg"));
        assertArrayEquals(PHOTO, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void wifiOnlyHoldsBothBackOnMobileData() throws Exception {
        Activity settings = settings();
        signIn(settings, R.id.ll_setting_Email, OWNER);
        signIn(settings, R.id.ll_setting_Drive, OWNER);
        settings.findViewById(R.id.ll_setting_Wifi).performClick();
        // Wi-Fi only is on and the network is mobile, so the failed attempt is listed but neither
        // sent nor uploaded.
        network(ConnectivityManager.TYPE_MOBILE);
        capture(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertTrue(SharedPrefs.getString(app, "IntruderModelList").contains(",Failed,"));
        network(ConnectivityManager.TYPE_WIFI);
        capture(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        awaitLog("sendMail -> true");
        awaitLog("saveToDrive -> drive-file-1");
        // Exactly one mail and one upload, both for the Success photo, show that the earlier photo
        // was not sent later.
        assertEquals(1, AppStart.mailServer.mails().size());
        assertTrue(new String(Files.readAllBytes(new File(AppStart.mailServer.mails().get(0), "mail.txt").toPath())).contains("Success"));
        assertEquals(1, AppStart.driveServer.files().size());
        assertTrue(AppStart.driveServer.files().get(0).getName().contains(",Success,"));
    }

    @Test
    public void failedSignInAndRefusedMail() throws Exception {
        Activity settings = settings();
        // The user backs out of the sign-in: the toggle turns back off.
        settings.findViewById(R.id.ll_setting_Email).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Cancelling the sign-in leaves the e-mail key never written, not just false.
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(AppStart.shown(settings, R.id.iv_setting_Email_uncheck));
        assertFalse(SharedPrefs.contain(app, "SendEmails"));
        // A result that names no account fails: the toggle turns back off as well.
        signIn(settings, R.id.ll_setting_Drive, null);
        assertTrue(AppStart.shown(settings, R.id.iv_setting_Drive_uncheck));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        // Neither failure is applied to a later sign-in for the other option.
        signIn(settings, R.id.ll_setting_Email, OWNER);
        assertTrue(SharedPrefs.getBoolean(app, "SendEmails"));
        assertFalse(SharedPrefs.contain(app, "SaveToDrive"));

        // The mail API refuses the connection: the photo is still kept, and still goes to Drive.
        signIn(settings, R.id.ll_setting_Drive, OWNER);
        // With the mail server stopped, the connection is refused and the service logs "sendMail
        // -> failed", while the Drive upload still goes through.
        AppStart.mailServer.stop();
        capture(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        awaitLog("sendMail -> failed");
        awaitLog("saveToDrive -> drive-file-1");
        assertTrue(SharedPrefs.getString(app, "IntruderModelList").contains(",Failed,"));
    }

    private Activity settings() {
        return AppStart.create(new Intent(app, MyIntruderSettingsActivity.class));
    }

    /** Taps the row and answers the sign-in it starts as the user picking an account (null: none). */
    private static void signIn(Activity settings, int row, String account) {
        settings.findViewById(row).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.SIGN_IN", request.getAction());
        // The "authAccount" extra names the chosen account; null stands for a result that names
        // none.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("authAccount", account));
        AppStart.idle();
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network in the shadow, which isNetworkAllowed reads as either Wi-Fi or
        // mobile data.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for the lock service to log the outcome of a send. */
    private static void awaitLog(String start) throws InterruptedException {
        BooleanSupplier logged = () -> ShadowLog.getLogsForTag("CheckAdminService").stream().anyMatch(l -> l.msg.startsWith(start));
        // Waits for the log line, then asserts with the prefix as the message, so a timeout names
        // the missing line.
        AppStart.waitFor(logged, 10);
        assertTrue(start, logged.getAsBoolean());
    }

    /** The system reports an unlock attempt to the device admin. */
    private void capture(String action) {
        // The explicit class sends the broadcast only to MyDeviceAdminReceiver. idle lets it run,
        // and startServices is called afterwards.
        app.sendBroadcast(new Intent(action).setClass(app, MyDeviceAdminReceiver.class));
        AppStart.idle();
        AppStart.startServices();
    }
}
