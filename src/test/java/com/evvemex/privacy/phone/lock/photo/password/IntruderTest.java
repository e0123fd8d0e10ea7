/*
 * Robolectric tests for the intruder-photo feature. Each test sends the device-admin password
 * broadcasts to MyDeviceAdminReceiver, then checks what follows: the hidden .Intruder folder under
 * external storage, the JSON list kept under the IntruderModelList preference, the notification
 * and the gallery copy. setUp clears CheckAdminService.myInstance, registers one front camera and
 * works out the photo folder, and photos() reads that folder afterwards. list() opens the photo
 * list and waits for its delayed load. Settings are changed by clicking rows of
 * MyIntruderSettingsActivity and read back through SharedPrefs.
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
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.Model.IntruderPhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.activity.IntruderImageActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.IntruderImageZoomActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.MainActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.MyIntruderSettingsActivity;
import com.evvemex.privacy.phone.lock.photo.password.reciever.MyDeviceAdminReceiver;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the captured photos land in; set in setUp because the path needs the running
     * application's package name.
     */
    private File dir;

    @Before
    public void setUp() {
        // Resets the static service instance so that one test's service state does not carry into
        // the next.
        CheckAdminService.myInstance = null;
        AppStart.grantAll();
        // Robolectric keeps camera info between calls, so it is cleared before exactly one front
        // camera is registered; the camera test clears it again to build its own layout.
        ShadowCamera.clearCameraInfo();
        camera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/.Intruder");
    }

    /**
     * Adds a camera with the given facing at the next free id, Camera.getNumberOfCameras(): on an
     * empty list it gets id 0, and a second call gets id 1.
     */
    private void camera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(Camera.getNumberOfCameras(), info);
    }

    /** What the system does on an unlock attempt while the app is device admin. */
    private void unlock(String action) {
        // The explicit component routes the broadcast to the admin receiver; both AppStart calls
        // run before the caller asserts, so the photo the receiver triggers can be on disk when
        // photos() reads the folder.
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, MyDeviceAdminReceiver.class)));
        AppStart.idle();
        AppStart.startServices();
    }

    private String[] photos() {
        String[] names = dir.list();
        // File.list returns null while the folder does not exist, as before the first capture; an
        // empty array lets callers check length without a null test.
        return names == null ? new String[0] : names;
    }

    /** The photo list, after its delayed load. */
    private Activity list(Intent intent) throws Exception {
        Activity list = AppStart.create(intent);
        // One second of looper time lets the delayed load start; the wait then ends when either
        // the day list or the no-photo image is shown, whichever the stored data produces.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.waitFor(() -> AppStart.shown(list, R.id.rv_allImages) || AppStart.shown(list, R.id.iv_no_photo), 5);
        return list;
    }

    private Activity settings() {
        return AppStart.create(new Intent(app, MyIntruderSettingsActivity.class));
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by Share.NOTIFICATION_ID_Image; null means nothing is posted under that id.
        return shadowOf(manager).getNotification(Share.NOTIFICATION_ID_Image);
    }

    @Test
    public void failedUnlockPhotoIsListedUnderTodayAndZoomTitled() throws Exception {
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        String[] names = photos();
        assertEquals(1, names.length);
        // The name is three comma-separated fields: a two-digit day, three-letter month and
        // four-digit year; the word Failed; and a 12-hour time with dashes and AM or PM, ending in
        // .jpg.
        assertTrue(names[0], names[0].matches("\\d\\d \\w{3} \\d{4},Failed,\\d\\d-\\d\\d-\\d\\d [AP]M\\.jpg"));
        // The stored JSON list must hold the photo's absolute path, since the list screen reads
        // its records from that preference.
        assertTrue(SharedPrefs.getString(app, "IntruderModelList").contains(new File(dir, names[0]).getAbsolutePath()));

        Activity main = AppStart.create(new Intent(app, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the cards' double-tap guard
        main.findViewById(R.id.cv_intruder).performClick();
        // The card click only starts an intent; list() creates that activity and waits for its
        // load.
        Activity list = list(shadowOf(main).getNextStartedActivity());
        RecyclerView days = list.findViewById(R.id.rv_allImages);
        assertEquals(1, days.getAdapter().getItemCount());
        TextView day = days.getChildAt(0).findViewById(R.id.date);
        // One day row, titled with today's date in the same Share.ShortDateFormat the screen uses.
        assertEquals(IntruderImageActivity.getDate(System.currentTimeMillis(), Share.ShortDateFormat), day.getText().toString());

        RecyclerView grid = days.getChildAt(0).findViewById(R.id.date_wise_result);
        grid.getChildAt(0).performClick();
        Activity zoom = AppStart.create(shadowOf(list).getNextStartedActivity());
        assertTrue(zoom instanceof IntruderImageZoomActivity);
        // The zoom title is the name's first field and its last field without .jpg, joined by a
        // space; the middle field, Failed, is dropped.
        String[] parts = names[0].split(",");
        assertEquals(parts[0] + " " + parts[2].replace(".jpg", ""), ((TextView) zoom.findViewById(R.id.txt_acty_name)).getText().toString());
    }

    @Test
    public void notificationOnlyWhenChosenAndItsTapOpensTheListWhichCancelsIt() throws Exception {
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        // Notifications are off by default, so this first capture posts nothing.
        assertNull(notification());

        // One click turns the notification option on, so the next capture, a success this time,
        // must post one.
        settings().findViewById(R.id.ll_setting_noti).performClick();
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        Notification notification = notification();
        assertNotNull(notification);
        // Sending the content intent starts the list; opening the list cancels the notification,
        // so a second lookup under the same id finds nothing.
        notification.contentIntent.send();
        Activity list = list(shadowOf(app).getNextStartedActivity());
        assertTrue(list instanceof IntruderImageActivity);
        assertNull(notification());
    }

    @Test
    public void galleryCopyOnlyWhenChosenAndMediaStoreTold() throws Exception {
        File gallery = new File(Environment.getExternalStorageDirectory(), "My Intruder");
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        // With the gallery option off, the My Intruder folder is not created.
        assertFalse(gallery.exists());

        settings().findViewById(R.id.ll_setting_gallery).performClick();
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        String name = null;
        // By now the folder holds a Failed photo and a Success photo; only the Success one was
        // taken after the option was set, and it is the one expected in the gallery.
        for (String n : photos()) {
            if (n.contains(",Success,")) {
                name = n;
            }
        }
        File copy = new File(gallery, name);
        // The gallery holds exactly that one file, byte for byte the same as the original, and its
        // path was passed to the media scanner.
        assertArrayEquals(new String[]{name}, gallery.list());
        assertArrayEquals(Files.readAllBytes(new File(dir, name).toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
    }

    @Test
    public void adminReceiverTakesSuccessOnlyUnderEveryAttempt() {
        // The default detection mode captures every attempt, so a success is photographed too.
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        assertEquals(1, photos().length);
        assertTrue(photos()[0].contains(",Success,"));

        // With only failed attempts chosen, a success adds nothing, while the failure that follows
        // brings the count to 2.
        SharedPrefs.savePref(app, "OnlyFailedAttempts", true);
        SharedPrefs.savePref(app, "EveryAttempts", false);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_SUCCEEDED);
        assertEquals(1, photos().length);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertEquals(2, photos().length);
    }

    @Test
    public void settingsStoreTogglesAndDetectionPairAndShowThemAgain() throws Exception {
        Activity list = list(new Intent(app, IntruderImageActivity.class));
        list.findViewById(R.id.iv_settings).performClick();
        Activity settings = AppStart.create(shadowOf(list).getNextStartedActivity());
        assertTrue(settings instanceof MyIntruderSettingsActivity);
        // The Wifi row is clicked twice, so its key exists but ends false; the gallery and
        // notification rows are clicked once and end true.
        for (int id : new int[]{R.id.ll_setting_gallery, R.id.ll_setting_noti, R.id.ll_setting_Wifi, R.id.ll_setting_Wifi}) {
            settings.findViewById(id).performClick();
        }
        assertTrue(SharedPrefs.getBoolean(app, "SaveInStorage"));
        assertTrue(SharedPrefs.getBoolean(app, "SendNotification"));
        assertTrue(SharedPrefs.contain(app, "WhenWifiAvailable"));
        assertFalse(SharedPrefs.getBoolean(app, "WhenWifiAvailable"));

        ListView items = detection(settings);
        // In the detection dialog the second item, every attempt, is checked by default.
        assertEquals(1, items.getCheckedItemPosition());
        assertTrue(SharedPrefs.getBoolean(app, "EveryAttempts"));
        // Picking the first item and confirming with the positive button sets OnlyFailedAttempts
        // and clears EveryAttempts.
        items.performItemClick(items.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(SharedPrefs.getBoolean(app, "OnlyFailedAttempts"));
        assertFalse(SharedPrefs.getBoolean(app, "EveryAttempts"));

        // A fresh settings screen must show the stored choices: gallery and notification checked,
        // Wifi unchecked, and detection on the first item.
        Activity again = settings();
        assertTrue(AppStart.shown(again, R.id.iv_setting_gallery_check) && !AppStart.shown(again, R.id.iv_setting_gallery_uncheck));
        assertTrue(AppStart.shown(again, R.id.iv_setting_noti_check) && !AppStart.shown(again, R.id.iv_setting_noti_uncheck));
        assertTrue(AppStart.shown(again, R.id.iv_setting_Wifi_uncheck) && !AppStart.shown(again, R.id.iv_setting_Wifi_check));
        assertEquals(0, detection(again).getCheckedItemPosition());
    }

    /**
     * Opens the detection dialog and returns its list; the dialog stays open so the caller can
     * read or change the checked item.
     */
    private ListView detection(Activity settings) {
        settings.findViewById(R.id.ll_setting_detection).performClick();
        AppStart.idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    // Rules and error paths.

    @Test
    public void listShowsOnlyRecordsWhoseFileIsThereByDayNewestDayFirst() throws Exception {
        // With no stored records the list shows the no-photo image.
        assertTrue(AppStart.shown(list(new Intent(app, IntruderImageActivity.class)), R.id.iv_no_photo));

        // before is exactly two days earlier, so the four records fall on two different days.
        long now = System.currentTimeMillis(), before = now - 2 * 24 * 60 * 60 * 1000L;
        ArrayList<IntruderPhotoModel> records = new ArrayList<>();
        dir.mkdirs();
        for (long time : new long[]{before, before + 1, before + 2, now}) {
            IntruderPhotoModel record = new IntruderPhotoModel();
            record.setImage(new File(dir, time + ".jpg").getAbsolutePath());
            record.setImageTime(time);
            records.add(record);
            // The record at before + 1 gets no file and must be skipped. That leaves two photos,
            // before and before + 2, on the older day and one on today.
            if (time != before + 1) {
                new File(record.getImage()).createNewFile();
            }
        }
        // Written as the JSON the screen reads, under the same key the capture uses.
        SharedPrefs.save(app, "IntruderModelList", new Gson().toJson(records));

        Activity list = list(new Intent(app, IntruderImageActivity.class));
        assertFalse(AppStart.shown(list, R.id.iv_no_photo));
        RecyclerView days = list.findViewById(R.id.rv_allImages);
        assertEquals(2, days.getChildCount());
        long[] newestFirst = {now, before};
        for (int i = 0; i < 2; i++) {
            View row = days.getChildAt(i);
            assertEquals(IntruderImageActivity.getDate(newestFirst[i], Share.ShortDateFormat), ((TextView) row.findViewById(R.id.date)).getText().toString());
            // Row 0 is today with 1 photo and row 1 is the older day with 2.
            assertEquals(i + 1, ((RecyclerView) row.findViewById(R.id.date_wise_result)).getAdapter().getItemCount());
        }
        // The older day's photos show newest first, and still do after the row is bound again.
        for (int bind = 0; bind < 2; bind++) {
            // Binding the older row twice checks that its order holds when the row is reused. Its
            // first tile must be records.get(2), at before + 2, the newest of that day.
            days.getAdapter().notifyItemChanged(1);
            AppStart.idle();
            ((RecyclerView) days.getChildAt(1).findViewById(R.id.date_wise_result)).getChildAt(0).performClick();
            assertEquals(records.get(2).getImage(), shadowOf(list).getNextStartedActivity().getStringExtra("ImagePath"));
        }
    }

    @Test
    public void leavingAndReturningWithinASecondLeavesNoLoadingDialog() throws Exception {
        // closed while loading: its dialog goes with it
        ActivityController<IntruderImageActivity> closed = Robolectric.buildActivity(IntruderImageActivity.class).setup();
        closed.pause().stop().destroy();
        // The latest dialog is the loading dialog opened during setup; once the activity is
        // destroyed it must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ActivityController<IntruderImageActivity> controller = Robolectric.buildActivity(IntruderImageActivity.class).setup();
        // The screen stops 300 ms into the load and comes back 300 ms later, so the whole
        // leave-and-return fits inside one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        controller.restart().start().resume();
        Activity list = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppStart.waitFor(() -> AppStart.shown(list, R.id.iv_no_photo), 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppStart.shown(list, R.id.iv_no_photo));
        // Every dialog shown during the test, including any opened on restart, must be closed once
        // the empty list is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void captureUsesTheFrontCameraAndTakesNoneWithoutOne() {
        ShadowCamera.clearCameraInfo();
        // With only a back camera the capture takes no photo, and the list preference stays empty.
        camera(Camera.CameraInfo.CAMERA_FACING_BACK);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertEquals(0, photos().length);
        assertEquals("", SharedPrefs.getString(app, "IntruderModelList"));

        camera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        unlock(DeviceAdminReceiver.ACTION_PASSWORD_FAILED);
        assertEquals(1, photos().length);
        // The front camera was added at id 1, after the back one at id 0, so opening id 1 shows
        // the camera is picked by facing, not by position.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
