/*
 * Drives the app's splash, splash-home, permission, home, rating and exit flows under Robolectric,
 * reusing AppStart's host helpers to launch screens, run the main looper and wait on background
 * work. Each test gets freshly started servers in setUp and stops them in tearDown. Small helpers
 * turn user actions (tap, back, rate, answering a permission request) into clicks, key events and
 * activity results, and each one idles the main looper so that posted work finishes before the
 * assertions run. Started intents are consumed from the application shadow one at a time, so a
 * test calls started() to drain intents it ignores before checking the next one. Time-gated
 * behavior is reached with later(), which advances the main looper's clock.
 */
package com.evvemex.privacy.phone.lock.photo.password;

import static com.evvemex.privacy.phone.lock.photo.password.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.activity.*;
import com.evvemex.privacy.phone.lock.photo.password.app_start.SplashActivity;
import com.evvemex.privacy.phone.lock.photo.password.app_start.SplashHomeActivity;
import com.evvemex.privacy.phone.lock.photo.password.reciever.MyDeviceAdminReceiver;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.example.appcenter.utils.AppHelper;
import com.example.appcenter.utils.Share;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

    private static final String PKG = "com.evvemex.privacy.phone.lock.photo.password";
    /**
     * Prefix of a store page link; tests append a package name and compare it with the data string
     * of the intent the app opens.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Rate paths open this market URI for the app's own package.
     */
    private static final String MARKET = "market://details?id=" + PKG;
    /**
     * NAMES is the extra under which the framework's permission-request intent carries the asked
     * permissions; answer() reads it from the request and echoes it back in the result.
     */
    private static final String CAM = "android.permission.CAMERA", READ = "android.permission.READ_EXTERNAL_STORAGE",
            WRITE = "android.permission.WRITE_EXTERNAL_STORAGE", NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The connected network, captured on the first call to online() so it can be restored after
     * the test goes offline.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        // full_ad is reached statically and can outlive a test, so it is emptied first; the test
        // that waits for it to hold 3 entries would otherwise count entries left by an earlier
        // test.
        Share.full_ad.clear();
        // Points the app's server settings at servers writing under this directory, so each test
        // starts from empty storage.
        startServers(new File("target/start-home-test"));
    }

    @After
    public void tearDown() {
        // Frees the servers so the next setUp can start new ones.
        stopServers();
    }

    /**
     * create() runs the full lifecycle through setup() and idles the looper, so the returned
     * screen has already run its start-up posts.
     */
    private Activity open(Class<? extends Activity> cls) {
        return create(new Intent(app, cls));
    }

    /** The next activity the app started, Dexter's own passed over. */
    private Intent started() {
        Intent i;
        // The queue is first-in first-out and each call removes what it returns; implicit intents
        // with no component, such as settings actions, are returned too, and only com.karumi
        // classes are passed over. Null means the queue is drained, which is how
        // assertNull(started()) proves that nothing else opened.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() == null || !i.getComponent().getClassName().startsWith("com.karumi")) return i;
        }
        return null;
    }

    private static String cls(Intent i) {
        // Throws a NullPointerException for an implicit intent, so use it only where an explicit
        // screen is expected.
        return i.getComponent().getClassName();
    }

    private void opened(Class<? extends Activity> screen) {
        // Consumes the next started intent, so two calls in a row check two successive screens.
        assertEquals(screen.getName(), cls(started()));
    }

    private static void later(int seconds) {
        // Advancing the clock runs every delayed message due in that span; e.g. later(5) lets the
        // splash's timed hand-off fire, and later(1) clears the one-second guard on the home
        // cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void tap(Activity a, int id) {
        // performClick ignores visibility, so a hidden view can still be tapped; callers use
        // shown() to check what the user would see.
        a.findViewById(id).performClick();
        idle();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static void back(Activity a) {
        // Both events are needed: the down event starts tracking the key and the up event triggers
        // the activity's back handling.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void online(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Captured before the first change, so online(false) as the very first call still saves
        // the real network.
        if (network == null) network = cm.getActiveNetworkInfo();
        // A null active network is what the app reads as having no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private static Dialog dialog() {
        // The most recently created dialog, which may already be dismissed; callers check
        // isShowing where it matters.
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        // Concatenation with "" turns the CharSequence into a String for assertEquals.
        return "" + ((TextView) d.findViewById(android.R.id.message)).getText();
    }

    private static boolean exitDialogShown() {
        // The btn_yes view is what tells the exit dialog apart; the rate dialog shown from the
        // fifth opening fails this check.
        return dialog().isShowing() && dialog().findViewById(R.id.btn_yes) != null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first over children before the view itself, returning the first match; for a
        // non-ViewGroup the loop does not run and only the type test applies.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /** Touches the rating dialog's stars at the given share of their width, then Submit. */
    private static void rate(float share) {
        RatingBar bar = find(dialog().getWindow().getDecorView(), RatingBar.class);
        // The touch point sets the rating; e.g. a 500-pixel-wide bar at share 0.3 is touched at x
        // = 150, a low rating, while 0.95 lands at x = 475 near the last star.
        float x = bar.getWidth() * share, y = bar.getHeight() / 2f;
        // Down at time 0 and up at 10 ms on the same point make a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // button1 is the dialog's positive button, the one the tests treat as Submit.
        tap(dialog(), android.R.id.button1);
    }

    private void grantAdmin() {
        // Makes the device policy manager report this receiver as an active admin, as it would
        // after the user accepts the system prompt.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, MyDeviceAdminReceiver.class));
    }

    /** The host answers the permission request: each asked one granted (0) or denied (-1). */
    private List<String> answer(Activity p, int... results) {
        // The permission request appears as an activity started from this screen, so it is taken
        // from the activity's shadow rather than the application's.
        Intent ask = shadowOf(p).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(NAMES);
        // results needs at least one entry per asked name; e.g. answer(p, 0, 0, -1) grants camera
        // and read storage and denies write storage.
        for (int i = 0; i < names.length; i++) {
            if (results[i] == 0) shadowOf(app).grantPermissions(names[i]);
            else shadowOf(app).denyPermissions(names[i]);
        }
        // The result carries the names and their results, the shape the framework delivers, so the
        // screen's permission callback runs.
        shadowOf(p).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return List.of(names);
    }

    private Activity loadedSplashHome() throws Exception {
        Activity home = open(SplashHomeActivity.class);
        RecyclerView rv = home.findViewById(R.id.rv_load_ads);
        // Rows arrive after a background request, so this polls for up to 10 seconds for the three
        // apps the tests expect.
        waitFor(() -> rv.getChildCount() == 3, 10);
        return home;
    }

    @Test
    public void launchStoresScreenSizeClearsLockAndOpensSplashHome() {
        // Set first so the test can see the launch clear it.
        SharedPrefs.savePref(app, "LockEnable", true);
        Activity splash = launch();
        assertTrue(SharedPrefs.getInt(app, "screen_width") > 0 && SharedPrefs.getInt(app, "screen_height") > 0);
        assertFalse(SharedPrefs.getBoolean(app, "LockEnable"));
        // Nothing opens before the splash delay has run.
        assertNull(started());
        later(5);
        opened(SplashHomeActivity.class);
        assertTrue(splash.isFinishing());
        // closed before its delay is up, the splash opens nothing
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        later(5);
        assertNull(started());
    }

    @Test
    public void splashHomeShowsOtherAppsSavesTheirImagesAndStarts() throws Exception {
        grantAll();
        Activity home = loadedSplashHome();
        RecyclerView rv = home.findViewById(R.id.rv_load_ads);
        assertEquals(List.of("Bright Flashlight", "Quick Notes", "QR Scanner"), texts(rv));
        waitFor(() -> Share.full_ad.size() == 3, 10);
        for (String name : new String[]{"flashlight", "notes", "qrscanner"}) {
            assertTrue(new File(AppHelper.getFullAdsOutputPath(home), "com_example_promo_" + name + ".jpg").length() > 0);
        }
        // Drains the intents started so far so the next started() is the row click's.
        started();
        rv.getChildAt(1).performClick();
        assertEquals(STORE + "com.example.promo.notes", started().getDataString());
        tap(home, R.id.start);
        opened(PermissionAccessActivity.class);
        back(home);
        assertTrue(exitDialogShown());
    }

    @Test
    public void splashHomeOfflineRetryOpensWifiSettingsAndLoadsOnReturn() throws Exception {
        // Offline before opening, so the screen starts on its no-connection panel.
        online(false);
        Activity home = open(SplashHomeActivity.class);
        assertTrue(shown(home, R.id.ll_no_connection) && !shown(home, R.id.ll_ad_data));
        tap(home, R.id.tv_retry_start);
        Intent wifi = started();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        online(true);
        // The screen reloads on return from the settings screen even with RESULT_CANCELED, since
        // the user only switches the network on.
        shadowOf(home).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        RecyclerView rv = home.findViewById(R.id.rv_load_ads);
        waitFor(() -> rv.getChildCount() == 3, 10);
        assertTrue(shown(home, R.id.ll_ad_data) && !shown(home, R.id.ll_no_connection));
    }

    @Test
    public void splashHomeWhoseAdRequestFailsOffersExitAndCloses() throws Exception {
        // A base URL without a scheme makes the ad request fail, which closes the screen and shows
        // the exit dialog.
        SplashHomeActivity.AD_SERVER_URL = "adserver.example/";
        Activity home = open(SplashHomeActivity.class);
        waitFor(home::isFinishing, 10);
        assertTrue(home.isFinishing());
        assertTrue(exitDialogShown());
    }

    @Test
    public void permissionPanelsInOrderThenHome() {
        Activity p = open(PermissionAccessActivity.class);
        assertTrue(shown(p, R.id.cl_camera_Permissions));
        tap(p, R.id.btn_camera_permission);
        assertEquals(List.of(CAM, READ, WRITE), answer(p, 0, 0, 0));
        assertTrue(shown(p, R.id.txt_granted_1) && shown(p, R.id.iv_next));
        tap(p, R.id.iv_next);
        assertTrue(shown(p, R.id.cl_admin) && !shown(p, R.id.iv_next));
        tap(p, R.id.btn_admin_permission);
        Intent admin = started();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        grantAdmin();
        shadowOf(p).receiveResult(admin, Activity.RESULT_OK, null);
        assertTrue(shown(p, R.id.txt_granted_2) && shown(p, R.id.iv_next));
        tap(p, R.id.iv_next);
        assertTrue(shown(p, R.id.cl_over));
        tap(p, R.id.btn_over_permission);
        Intent over = started();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, over.getAction());
        // Overlay permission is granted outside the result, so the screen has to re-check the real
        // state when the cancelled result arrives.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(p).receiveResult(over, Activity.RESULT_CANCELED, null);
        assertTrue(shown(p, R.id.txt_granted_3));
        tap(p, R.id.iv_next);
        opened(MainActivity.class);
        assertTrue(p.isFinishing());
    }

    @Test
    public void homeCardsOpenTheirScreensOncePerSecond() throws Exception {
        // Loads the ad data first so the more-apps screen has apps to list.
        loadedSplashHome();
        Activity m = open(MainActivity.class);
        started();
        later(1);
        tap(m, R.id.cv_intruder);
        opened(IntruderImageActivity.class);
        // Less than a second after the last tap, the card does nothing; later(1) before each tap
        // lets it through.
        tap(m, R.id.cv_screen_lock);
        assertNull(started());
        later(1);
        tap(m, R.id.cv_screen_lock);
        opened(ScreenLockActivity.class);
        later(1);
        tap(m, R.id.cv_more_app);
        View more = create(started()).getWindow().getDecorView();
        assertTrue(texts(more).containsAll(List.of("Top apps", "Bright Flashlight", "Quick Notes", "QR Scanner")));
        ArrayList<View> qr = new ArrayList<>();
        more.findViewsWithText(qr, "QR Scanner", View.FIND_VIEWS_WITH_TEXT);
        ((View) qr.get(0).getParent().getParent()).performClick();
        assertEquals(STORE + "com.example.promo.qrscanner", started().getDataString());
        later(1);
        online(false);
        tap(m, R.id.cv_more_app);
        assertEquals("Please turn on your internet connection to see our great apps.", ShadowToast.getTextOfLatestToast());
        tap(m, R.id.iv_more);
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The menu's first item opens the device admin settings screen.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals("com.android.settings.DeviceAdminSettings", cls(started()));
    }

    @Test
    public void removeAdsBillsUnpaidAndOnlyAPaidPurchaseSwapsCards() {
        Activity m = open(MainActivity.class);
        later(1);
        tap(m, R.id.cv_remove_ads);
        assertEquals(m.getString(R.string.remove_ad_msg), message(dialog()));
        // Confirming only starts billing; with no payment the stored flag stays absent.
        tap(dialog(), android.R.id.button1);
        assertFalse(SharedPrefs.contain(m, "is_ads_removed"));
        assertTrue(shown(m, R.id.cv_remove_ads) && !shown(m, R.id.cv_share_app));
        ((MainActivity) m).onProductPurchased(m.getString(R.string.ads_product_key), null);
        assertTrue(SharedPrefs.getBoolean(m, "is_ads_removed"));
        assertEquals(m.getString(R.string.remove_ads_msg), message(dialog()));
        // A newly opened home screen also shows the swapped cards, so the change comes from the
        // stored flag.
        for (Activity a : new Activity[]{m, open(MainActivity.class)}) {
            assertTrue(shown(a, R.id.cv_share_app) && shown(a, R.id.cv_rate_app));
            assertFalse(shown(a, R.id.cv_remove_ads) || shown(a, R.id.cv_more_app));
        }
        started();
        later(1);
        tap(m, R.id.cv_share_app);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(STORE + PKG));
        later(1);
        tap(m, R.id.cv_rate_app);
        assertEquals(MARKET, started().getDataString());
    }

    @Test
    public void notificationAccessGatesTheLockServiceOnPhonesThatNeedIt() {
        // A manufacturer for which the home screen requires notification access before starting
        // the lock service; the static instance is cleared so its creation can be observed.
        ShadowBuild.setManufacturer("xiaomi");
        CheckAdminService.myInstance = null;
        ComponentName listener = null;
        // Finds the app's own notification listener service so its flattened name can be written
        // into the secure setting later.
        for (ResolveInfo r : app.getPackageManager().queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE), 0)) {
            if (PKG.equals(r.serviceInfo.packageName)) listener = new ComponentName(PKG, r.serviceInfo.name);
        }
        open(MainActivity.class);
        later(2);
        assertEquals("Please Enable Notification Access", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().getAction());
        startServices();
        assertNull(CheckAdminService.myInstance);

        // Listing the listener in this secure setting is what enabling notification access looks
        // like to the app.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        open(MainActivity.class);
        later(2);
        startServices();
        assertNotNull(CheckAdminService.myInstance);
        assertNull(started());
    }

    @Test
    public void backRatingHighOpensStoreLowOpensFeedbackMail() {
        // A stored count of 4 makes this the fifth opening, which asks for a rating on back.
        SharedPrefs.save(app, PKG + ".CountMainActivity", 4);
        back(open(MainActivity.class));
        tap(dialog(), android.R.id.button1);
        assertEquals("Please select a rating.", ShadowToast.getTextOfLatestToast());
        rate(0.3f);
        find(dialog().getWindow().getDecorView(), EditText.class).setText("Please add a dark mode");
        tap(dialog(), android.R.id.button1);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Please add a dark mode", mail.getStringExtra(Intent.EXTRA_TEXT));
        // A low rating leads to feedback mail and leaves the rated flag unset, so the dialog can
        // come again.
        assertFalse(SharedPrefs.contain(app, PKG + ".IsGiveRate"));
        back(open(MainActivity.class));
        rate(0.95f);
        assertEquals(MARKET, started().getDataString());
        assertTrue(SharedPrefs.getBoolean(app, PKG + ".IsGiveRate"));
    }

    @Test
    public void exitDialogNoStaysYesCloses() {
        Activity m = open(MainActivity.class);
        back(m);
        tap(dialog(), R.id.btn_no);
        assertFalse(dialog().isShowing() || m.isFinishing());
        back(m);
        tap(dialog(), R.id.btn_yes);
        assertTrue(m.isFinishing());
    }

    @Test
    public void adPlacesOpenWithoutAdsAndNoneAsksOnceAdsAreRemoved() {
        // The same checks run with ads shown and then removed, comparing each result with the
        // flag.
        for (boolean removed : new boolean[]{false, true}) {
            SharedPrefs.savePref(app, "is_ads_removed", removed);
            // Cleared so each pass counts only its own ad-class log lines.
            ShadowLog.clear();
            for (Class<? extends Activity> screen : List.of(FontStyleActivity.class, GalleryActivity.class, BackgroundActivity.class)) {
                Activity a = open(screen);
                assertFalse(a.isFinishing() || shown(a, R.id.iv_gift));
            }
            assertEquals(!removed, shown(open(ScreenLockActivity.class), R.id.fl_adplaceholder));
            back(open(MainActivity.class));
            assertEquals(!removed, visible(dialog().getWindow().getDecorView(), R.id.fl_add));
            started();
            launch();
            // With ads removed the splash goes straight to the permission screen after one second;
            // otherwise it opens the splash home after five.
            later(removed ? 1 : 5);
            opened(removed ? PermissionAccessActivity.class : SplashHomeActivity.class);
            for (String ad : new String[]{"InterstitialAd", "AdLoader", "AdView"}) {
                assertEquals(ad, !removed, !ShadowLog.getLogsForTag(ad).isEmpty());
            }
        }
    }

    private static boolean visible(View root, int id) {
        // Like shown() but for any root, such as a dialog's decor view.
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    @Test
    public void permissionChainSkipsEachPanelAlreadyGranted() {
        shadowOf(app).grantPermissions(CAM, READ, WRITE);
        assertTrue(shown(open(PermissionAccessActivity.class), R.id.cl_admin));
        grantAdmin();
        assertTrue(shown(open(PermissionAccessActivity.class), R.id.cl_over));
        ShadowSettings.setCanDrawOverlays(true);
        started();
        // With every permission already granted, the screen closes itself and opens the home
        // screen.
        assertTrue(open(PermissionAccessActivity.class).isFinishing());
        opened(MainActivity.class);
        shadowOf(app).denyPermissions(CAM);
        Activity p = open(PermissionAccessActivity.class);
        assertTrue(shown(p, R.id.cl_camera_Permissions));
        // Even with camera denied, the next arrow skips on to the home screen.
        tap(p, R.id.iv_next);
        opened(MainActivity.class);
    }

    @Test
    public void permanentDenialExplainsWhatIsMissing() {
        Activity p = open(PermissionAccessActivity.class);
        // Pairs with missing by index; the first three rounds ask all three permissions, round 3
        // has storage granted so only camera is asked, and round 4 has camera granted so only the
        // two storage ones are asked. E.g. {-1, 0, 0} denies camera only, giving "Permission for
        // Camera".
        int[][] answers = {{-1, -1, -1}, {-1, 0, 0}, {0, 0, -1}, {-1}, {-1, -1}};
        String[] missing = {"Both Permission", "Permission for Camera", "Permission for Storage", "Permission for Camera", "Permission for Storage"};
        for (int i = 0; i < answers.length; i++) {
            shadowOf(app).denyPermissions(CAM, READ, WRITE);
            shadowOf(app).grantPermissions(i < 3 ? new String[0] : i == 3 ? new String[]{READ, WRITE} : new String[]{CAM});
            tap(p, R.id.btn_camera_permission);
            answer(p, answers[i]);
            assertEquals("Required " + missing[i], message(dialog()));
            assertFalse(shown(p, R.id.txt_granted_1) || shown(p, R.id.iv_next));
        }
        // The dialog's positive button opens this app's details page in settings.
        tap(dialog(), android.R.id.button1);
        Intent details = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + PKG, details.getDataString());
        // With a rationale to show, the denial is not treated as permanent, so a toast replaces
        // the settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        tap(p, R.id.btn_camera_permission);
        answer(p, -1, 0);
        assertFalse(dialog().isShowing());
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogFromFifthOpeningOncePerScreenUntilRated() {
        Activity m = null;
        for (int opening = 1; opening <= 5; opening++) {
            back(m = open(MainActivity.class));
            // Openings one to four show the exit dialog; the fifth shows the rate dialog instead.
            assertEquals(opening < 5, exitDialogShown());
        }
        dialog().dismiss();
        // A second back on the same screen shows the exit dialog, so the rate dialog appears once
        // per screen.
        back(m);
        assertTrue(exitDialogShown());
        back(open(MainActivity.class));
        assertFalse(exitDialogShown());
        SharedPrefs.savePref(app, PKG + ".IsGiveRate", true);
        back(open(MainActivity.class));
        assertTrue(exitDialogShown());
        // Seven openings leave the stored count at 5.
        assertEquals(5, SharedPrefs.getInt(app, PKG + ".CountMainActivity"));
    }

    @Test
    public void adListLeavesThisAppOutAndOnlyStatusOneCounts() {
        // Offline so the screen makes no request and the response is fed to readResponse directly.
        online(false);
        SplashHomeActivity home = (SplashHomeActivity) open(SplashHomeActivity.class);
        String ad = "{'app_link':'%s','thumb_image':'t','full_thumb_image':'f','package_name':'%s','name':'n'}";
        // Single quotes are replaced with double quotes to form the JSON; the entry with this
        // app's own package is dropped from the list.
        assertTrue(home.readResponse(("{'status':'1','data':[" + String.format(ad, "l1", PKG) + "," + String.format(ad, "l2", "a.b")
                + "],'app_center':[],'home':[],'more_apps':[],'native_add':{'image':'i','playstore_link':'p'}}").replace('\'', '"')));
        assertEquals(1, Share.al_ad_data.size());
        assertEquals("l2", Share.al_ad_data.get(0).getApp_link());
        assertTrue(Share.APD_FLAG);
        // Status "0" is still a readable response, but it clears the flag and the list.
        assertTrue(home.readResponse("{\"status\":\"0\"}"));
        assertFalse(Share.APD_FLAG || !Share.al_ad_data.isEmpty());
        // An empty body cannot be read, so readResponse returns false.
        assertFalse(home.readResponse(""));
    }
}
