/*
 * Robolectric tests that drive the lock flow from outside. A boot broadcast starts
 * CheckAdminService, and a screen-off broadcast makes it start LockActivity. The lock screen is
 * then found as a view held by the window manager shadow and driven by PIN key clicks or touch
 * events on the pattern view. setUp clears the static instances and installs a front camera and a
 * counting media-info provider, so intruder photos and unlock sounds can happen and be counted.
 * Results are read from preferences (LockEnable and the Gson intruder list), toasts, logs and the
 * next started intent. lock() must run before the other helpers, since it stores the password and
 * turns the lock screen on before it boots.
 */
package com.evvemex.privacy.phone.lock.photo.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvemex.privacy.phone.lock.photo.password.activity.LockActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.MainActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.PatternPasswordActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.PinPasswordActivity;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The lock service (CheckAdminService, OnBootReceiver) and the lock screen (LockActivity). */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Index equals digit, so pin() reaches a key with c - '0'; '7' becomes PIN_KEYS[7].
     */
    private static final int[] PIN_KEYS = {R.id.btn_pin_0, R.id.btn_pin_1, R.id.btn_pin_2, R.id.btn_pin_3,
            R.id.btn_pin_4, R.id.btn_pin_5, R.id.btn_pin_6, R.id.btn_pin_7, R.id.btn_pin_8, R.id.btn_pin_9};

    private Application app;
    /**
     * Counts media players that got a data source through the provider set in setUp. The PIN test
     * expects 1 with Show_Unlock_Sound on, and the pattern test expects 0 without it.
     */
    private int sounds;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both statics outlive a test, so they are nulled first; otherwise boot() could return the
        // last test's service and the lock could see an old activity.
        CheckAdminService.myInstance = null;
        LockActivity.activity = null;
        AppStart.grantAll();
        // A front-facing camera at id 0 gives the intruder-photo code a camera to use; photos()
        // counts what it stores.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Each data source asked for adds one to sounds; MediaInfo(100, 0) is a 100 ms clip with
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    @Test
    public void screenOffShowsLockScreen() {
        View lock = lock(Share.PIN_PASSWORD, "1234");
        assertTrue(lock.findViewById(R.id.cl_pre_pin).isShown());
        assertFalse(lock.findViewById(R.id.cl_pre_pattern).isShown());
        assertTrue(lock.findViewById(R.id.txt_pre_time).isShown());
        assertTrue(lock.findViewById(R.id.txt_pre_date).isShown());
        // Showing the lock sets LockEnable; assertUnlocked later requires it false again.
        assertTrue(SharedPrefs.getBoolean(app, Share.LockEnable));
    }

    @Test
    public void bootStartsServiceOnce() {
        CheckAdminService service = boot();
        assertNotNull(service);
        assertEquals(Share.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
        assertTrue(CheckAdminService.isRunning(app));
        // A second boot while the service runs must queue no further service start.
        boot();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pinWrongThenRightUnlocks() {
        View lock = lock(Share.PIN_PASSWORD, "1234");
        SharedPrefs.savePref(app, Share.Show_Unlock_Sound, true);
        // Only the first wrong PIN of a lock session stores a photo: 1111 gives 1, 2222 leaves 1,
        // and the first wrong PIN after the next screen-off makes 2.
        pin(lock, "1111");
        assertNotNull(lock.findViewById(R.id.cl_pin_dot).getAnimation());
        assertEquals(1, photos());
        pin(lock, "2222");
        assertEquals(1, photos());
        pin(lock, "1234");
        assertUnlocked(true);
        assertEquals(1, sounds);
        // the next screen-off shows the lock again, and its first wrong PIN takes a photo again
        pin(lock(Share.PIN_PASSWORD, "1234"), "1111");
        assertEquals(2, photos());
    }

    @Test
    public void patternWrongThenRightUnlocks() {
        View lock = lock(Share.PATTERN_PASSWORD, "01258");
        assertTrue(lock.findViewById(R.id.cl_pre_pattern).isShown());
        // Dots 0,3,6,7,8 run down the left column and along the bottom, which is not the stored
        // 01258 (top row, then right column).
        draw(lock, 0, 3, 6, 7, 8);
        assertNotNull(lock.findViewById(R.id.plv_pattern_patternlockview).getAnimation());
        draw(lock, 0, 3, 6, 7);
        assertEquals(1, photos());
        // Two dots are under the 4-dot minimum and get a toast instead of counting as a wrong
        // pattern.
        draw(lock, 0, 1);
        assertEquals("please connect minimum 4 dots to create your pattern", ShadowToast.getTextOfLatestToast());
        draw(lock, 0, 1, 2, 5, 8);
        assertUnlocked(true);
        assertEquals(0, sounds);
        // No log line may hold the stored pattern, not even its first four dots.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("0125")));
    }

    @Test
    public void forgotAnswersStoredQuestion() {
        // Item 2 is the spinner position of fav_food, the same pair that forgotWithoutQuestion…
        // stores when position 2 is chosen.
        SharedPrefs.save(app, Share.BACKUP_ITEM, 2);
        SharedPrefs.save(app, Share.BACKUP_QUESTION, app.getString(R.string.fav_food));
        SharedPrefs.save(app, Share.BACKUP_ANSWER, "pizza");
        View lock = lock(Share.PIN_PASSWORD, "1234");
        lock.findViewById(R.id.txt_forgot_password).performClick();
        AppStart.idle();
        assertTrue(lock.findViewById(R.id.forgot_card).isShown());
        assertEquals(app.getString(R.string.fav_food), text(lock, R.id.tv_question));
        answer(lock, "pasta");
        assertEquals("Doesn't match", ((EditText) lock.findViewById(R.id.et_enteranswer)).getError());
        // "Pizza" passes where "pizza" was stored, so case is ignored. It opens PIN setup and
        // unlocks without going home.
        answer(lock, "Pizza");
        assertEquals(PinPasswordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertUnlocked(false);
    }

    // ----- rules and error paths -----

    @Test
    public void serviceStartsFromHomeScreenAndStopsListeningWhenDestroyed() {
        // The home screen starts the service. The loop below drains every queued activity intent,
        // so later checks see only what a screen-off starts.
        AppStart.create(new Intent(app, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.startServices();
        assertNotNull(CheckAdminService.myInstance);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The service already runs, so booting starts nothing new.
        boot();
        assertNull(shadowOf(app).getNextStartedService());

        // Each of the three screen-offs below starts nothing: a PIN with the lock screen off; the
        // lock screen and LockEnable both on; and, after onDestroy, no listener at all.
        SharedPrefs.save(app, Share.PIN_PASSWORD, "1234");
        screenOff();
        assertNull(shadowOf(app).getNextStartedActivity());
        SharedPrefs.savePref(app, Share.SetLockScreen, true);
        SharedPrefs.savePref(app, Share.LockEnable, true);
        screenOff();
        assertNull(shadowOf(app).getNextStartedActivity());
        SharedPrefs.savePref(app, Share.LockEnable, false);
        CheckAdminService.myInstance.onDestroy();
        assertFalse(CheckAdminService.isRunning(app));
        screenOff();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenClosedWhileLockedTakesItsOverlayDown() {
        SharedPrefs.save(app, Share.PIN_PASSWORD, "1234");
        // setup() takes LockActivity through resume with a PIN stored, which is enough for it to
        // add the overlay; destroy must remove it.
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        assertNotNull(overlay());
        controller.pause().stop().destroy();
        assertNull(overlay());
    }

    @Test
    public void lockScreenShowsChosenLooks() {
        SharedPrefs.savePref(app, Share.Show_Date_Time, false);
        SharedPrefs.savePref(app, Share.Show_Unlock_Hint, true);
        SharedPrefs.save(app, Share.BackGround_ImagebyPosition, R.drawable.pre_3);
        View lock = lock(Share.PIN_PASSWORD, "1234");
        assertFalse(lock.findViewById(R.id.txt_pre_time).isShown());
        assertFalse(lock.findViewById(R.id.txt_pre_date).isShown());
        // The hint shows the first two digits of the stored PIN 1234.
        assertEquals("Password Hint :- 12", text(lock, R.id.txt_pin_pass_hint));
        assertTrue(lock.findViewById(R.id.txt_pin_pass_hint).isShown());
        assertNotNull(((ImageView) lock.findViewById(R.id.iv_main)).getDrawable());
    }

    @Test
    public void forgotWithoutQuestionStoresOneAndOpensPatternSetup() {
        // No question is stored, so forgot shows the spinner to pick one, with no cancel button.
        View lock = lock(Share.PATTERN_PASSWORD, "01258");
        lock.findViewById(R.id.txt_forgot_password).performClick();
        AppStart.idle();
        assertTrue(lock.findViewById(R.id.spinner_d).isShown());
        assertFalse(lock.findViewById(R.id.ln_cancle).isShown());
        answer(lock, "pizza");
        assertEquals(app.getString(R.string.please_select_questions), ShadowToast.getTextOfLatestToast());
        ((Spinner) lock.findViewById(R.id.spinner_d)).setSelection(2);
        AppStart.idle();
        // "pie" is refused as too short while "pizza" is accepted. Item 2 and its question are
        // stored, and pattern setup opens because the lock was a pattern.
        answer(lock, "pie");
        assertEquals(app.getString(R.string.password_more_than_five), ShadowToast.getTextOfLatestToast());
        answer(lock, "pizza");
        assertEquals(app.getString(R.string.fav_food), SharedPrefs.getString(app, Share.BACKUP_QUESTION));
        assertEquals(2, SharedPrefs.getInt(app, Share.BACKUP_ITEM));
        assertEquals(PatternPasswordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertUnlocked(false);
    }

    // ----- helpers -----

    private CheckAdminService boot() {
        // Sends the boot broadcast, runs the main looper one second, then calls
        // AppStart.startServices. It returns CheckAdminService.myInstance, which stays null when
        // no service was created.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.startServices();
        return CheckAdminService.myInstance;
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppStart.idle();
    }

    /** Stores the password, turns the lock screen on, boots, turns the screen off: the overlay shown. */
    private View lock(String key, String password) {
        SharedPrefs.save(app, key, password);
        SharedPrefs.savePref(app, Share.SetLockScreen, true);
        boot();
        screenOff();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());
        // The intent comes from a service, which is not an activity context, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to start it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppStart.create(intent);
        View overlay = overlay();
        assertNotNull(overlay);
        return overlay;
    }

    private View overlay() {
        // Searches every view in the window manager shadow for one holding cl_lockView. It returns
        // null when none is found, so it serves both to fetch the lock and to assert it is gone.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (view.findViewById(R.id.cl_lockView) != null) {
                return view;
            }
        }
        return null;
    }

    private void assertUnlocked(boolean home) {
        AppStart.idle();
        assertNull(overlay());
        // Unlocked means the overlay is gone and LockEnable is false. The next intent is a home
        // intent exactly when home is true: PIN and pattern unlocks go home, while the forgot path
        // opens a setup screen instead.
        assertFalse(SharedPrefs.getBoolean(app, Share.LockEnable));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(home, next != null && next.hasCategory(Intent.CATEGORY_HOME));
    }

    private void pin(View lock, String digits) {
        for (char c : digits.toCharArray()) {
            // Only digits work; any other char would index outside PIN_KEYS.
            lock.findViewById(PIN_KEYS[c - '0']).performClick();
        }
    }

    /** Draws through the given dots (row * 3 + column) with one finger. */
    private void draw(View lock, int... dots) {
        View view = lock.findViewById(R.id.plv_pattern_patternlockview);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = view.getWidth() * (dots[i] % 3 + 0.5f) / 3;
            float y = view.getHeight() * (dots[i] / 3 + 0.5f) / 3;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private void answer(View lock, String text) {
        ((EditText) lock.findViewById(R.id.et_enteranswer)).setText(text);
        lock.findViewById(R.id.ln_submit).performClick();
        AppStart.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Intruder photos of failed unlocks. */
    private int photos() {
        // Gson returns null for a missing string, which becomes an empty list, so a lock with no
        // photos counts 0.
        List<Map<String, ?>> list = new Gson().fromJson(SharedPrefs.getString(app, Share.IntruderModelList), List.class);
        int n = 0;
        for (Map<String, ?> photo : list == null ? List.<Map<String, ?>>of() : list) {
            // Only entries whose ImageName contains ",Failed," count as failed-unlock photos.
            n += String.valueOf(photo.get("ImageName")).contains(",Failed,") ? 1 : 0;
        }
        return n;
    }
}
