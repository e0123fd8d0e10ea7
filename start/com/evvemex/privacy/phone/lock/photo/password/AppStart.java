/*
 * The start: runs the app in Robolectric the way Android starts it, doing the phone's part and no
 * more. It starts the stand-in servers from stubs/server and points the app's server settings at
 * them, grants the permissions a user grants, resolves the launcher activity from the manifest,
 * runs the main looper and creates each activity or service the app starts, in turn. It prints each
 * screen it reaches and writes a PNG of the last one to target/start/last-screen.png.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * The tests use its host helpers too.
 */
package com.evvemex.privacy.phone.lock.photo.password;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvemex.privacy.phone.lock.photo.password.activity.MainActivity;
import com.evvemex.privacy.phone.lock.photo.password.app_start.SplashHomeActivity;
import com.evvemex.privacy.phone.lock.photo.password.drive.DriveServiceHelper;
import com.evvemex.privacy.phone.lock.photo.password.reciever.MyDeviceAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubs.server.AdServer;
import stubs.server.DriveServer;
import stubs.server.MailServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static AdServer adServer;
    public static MailServer mailServer;
    public static DriveServer driveServer;

    @Test
    public void start() throws Exception {
        startServers(new File("target/start"));
        grantAll();
        Activity screen = launch();
        for (int i = 0; i < 20 && !(screen instanceof MainActivity); i++) {
            if (screen instanceof SplashHomeActivity) {
                Activity home = screen;
                waitFor(() -> shown(home, R.id.ll_ad_data) || shown(home, R.id.ll_no_connection), 10);
                print(home);
                home.findViewById(R.id.start).performClick();
            } else {
                print(screen);
            }
            Activity next = next(screen);
            if (next == null) {
                throw new AssertionError("the app stopped at " + screen.getClass().getName());
            }
            screen = next;
        }
        print(screen);
        writePng(screen, new File("target/start/last-screen.png"));
        stopServers();
    }

    /** Starts the stand-in servers and points the app's server settings at them. */
    public static void startServers(File dir) throws Exception {
        adServer = new AdServer().start();
        mailServer = new MailServer(new File(dir, "mailbox")).start();
        driveServer = new DriveServer(new File(dir, "drive")).start();
        SplashHomeActivity.AD_SERVER_URL = adServer.baseUrl() + "artwork_apps/api/AdvertiseNewApplications/17/";
        CheckAdminService.MAIL_API_BASE_URL = mailServer.baseUrl();
        DriveServiceHelper.DRIVE_ROOT_URL = driveServer.baseUrl();
    }

    public static void stopServers() {
        adServer.stop();
        mailServer.stop();
        driveServer.stop();
    }

    /** What a user grants: camera and storage, device admin, drawing over other apps. */
    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, MyDeviceAdminReceiver.class));
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The launcher activity from the manifest, created as Android creates it. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return create(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity create(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the app starts an activity of its own, creates any service it
     * starts on the way, and creates the activity; activities of other apps are passed over.
     */
    public static Activity next(Activity from) {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 60; i++) {
            startServices();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                return create(intent);
            }
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().startsWith("com.karumi.dexter")) {
                create(intent);
            }
            if (intent == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }
        return null;
    }

    /** Creates each service the app has started, as Android would. */
    public static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent() != null && CheckAdminService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(CheckAdminService.class, service).create().startCommand(0, 1);
                idle();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitFor(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts a user sees on the screen. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0, out);
        return out;
    }

    private static void collect(View view, Predicate<View> keep, List<String> out) {
        if (keep.test(view)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), keep, out);
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("  texts: " + texts(screen.getWindow().getDecorView()));
    }

    private static void writePng(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
