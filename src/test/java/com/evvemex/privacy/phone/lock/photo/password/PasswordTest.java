/*
 * Tests the setup screens in the order a user meets them: the screen-lock menu, PIN and pattern
 * setup, the security-question dialog, and the gate that asks for the current password before a
 * change. State is written into and read from the package-named preferences under raw keys
 * ("PinPassword", "pattern_code", "SetLockScreen", "backup item", "backup_question",
 * "backup_answer"), so the tests also fix those key names. Input goes the way a finger would.
 * reach() demands a view that is wholly visible, tap() waits a second first, and draw() dispatches
 * through the activity in window coordinates. reset() nulls the static activity references and
 * checkPassword before each test.
 */
package com.evvemex.privacy.phone.lock.photo.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.evvemex.privacy.phone.lock.photo.password.activity.OneTimeBackupActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.PatternPasswordActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.PinPasswordActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.ScreenLockActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.SettingsActivity;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Screen-lock menu, set PIN, set pattern, security question, change-password gate. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same file the screens read and write, as the read-backs after each setup show.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void reset() {
        // These statics would otherwise carry an activity or gate state from one test into the
        // next.
        PinPasswordActivity.activity = null;
        PatternPasswordActivity.activity = null;
        OneTimeBackupActivity.activity = null;
        OneTimeBackupActivity.checkPassword = null;
    }

    private Activity open(Class<? extends Activity> cls) {
        return AppStart.create(new Intent(app, cls));
    }

    /** A view wholly on the screen, where a finger can reach all of it. */
    private static View reach(Activity a, int id) {
        View v = a.findViewById(id);
        Rect r = new Rect();
        // A false getGlobalVisibleRect means nothing is visible. A smaller rect means the view is
        // clipped, and a clipped view fails the test here instead of being clicked.
        assertTrue(v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight());
        return v;
    }

    /** A tap a second after the last one (the menu drops taps closer than that); the looper is left. */
    private static void tap(Activity a, int id) {
        // Runs the looper one second before the click but not after it, so callers that need
        // posted work use dialog() or AppStart.idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reach(a, id).performClick();
    }

    private static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            // Looks the key up by the name "btn_pin_" + digit. An unknown name gives id 0,
            // findViewById returns null, and reach fails.
            reach(a, a.getResources().getIdentifier("btn_pin_" + c, "id", a.getPackageName())).performClick();
        }
    }

    /** A finger put down on the screen over the first dot, moved over the others in turn and lifted. */
    private static void draw(Activity a, int... dots) {
        View v = reach(a, R.id.plv_pattern_patternlockview);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int d = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, at[0] + v.getWidth() * (d % 3 + .5f) / 3, at[1] + v.getHeight() * (d / 3 + .5f) / 3, 0));
        }
    }

    private static boolean shaking(Activity a, int id) {
        // Any attached animation counts as the shake.
        return a.findViewById(id).getAnimation() != null;
    }

    private static Class<?> started(Activity a) {
        // Takes the next started intent off the queue, so each call sees a different one; null
        // when none.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : toClass(i);
    }

    private static Class<?> toClass(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that can't be loaded fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    private static Dialog dialog() {
        AppStart.idle();
        // Idles first so a dialog posted by the last click exists, then requires the newest one to
        // be showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** Chooses a question (0 is the prompt entry), types the answer and presses Submit / Verify. */
    private static void answer(Dialog d, int question, String text) {
        // A negative question skips the spinner, for dialogs that show the stored question
        // instead.
        if (question >= 0) {
            ((Spinner) d.findViewById(R.id.spinner_d)).setSelection(question);
            AppStart.idle();
        }
        ((EditText) d.findViewById(R.id.et_enteranswer)).setText(text);
        d.findViewById(R.id.ln_submit).performClick();
        AppStart.idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return app.getString(id);
    }

    /** A stored PIN and pattern with the lock on, and the actress question when an answer is given. */
    private void store(String pin, String pattern, String answer) {
        // Item 3 goes with fav_actress. commit() writes before returning, so a screen opened right
        // after reads these values.
        SharedPreferences.Editor e = prefs.edit().putString("PinPassword", pin).putString("pattern_code", pattern).putBoolean("SetLockScreen", true);
        if (answer != null) {
            e.putInt("backup item", 3).putString("backup_question", text(R.string.fav_actress)).putString("backup_answer", answer);
        }
        e.commit();
    }

    // ----- the screens as a user goes through them -----

    @Test
    public void screenLockMenuOpensSetupOrGate() {
        // setup() runs the menu through resume.
        ActivityController<ScreenLockActivity> c = Robolectric.buildActivity(ScreenLockActivity.class).setup();
        Activity menu = c.get();
        tap(menu, R.id.iv_pin_pass);
        assertEquals(PinPasswordActivity.class, started(menu));
        tap(menu, R.id.iv_pattern_pass);
        assertEquals(PatternPasswordActivity.class, started(menu));
        // With nothing stored, preview is refused with a toast and starts nothing, while PIN,
        // pattern and settings still open.
        tap(menu, R.id.iv_preview);
        assertEquals("Please Set Pin Or Pattern Password First.", toast());
        assertNull(started(menu));
        tap(menu, R.id.iv_setting_lock);
        assertEquals(SettingsActivity.class, started(menu));

        // Once a PIN is stored, both setup buttons open the gate instead; its extras say which
        // setup follows.
        store("1234", "", null);
        c.pause().resume();
        tap(menu, R.id.iv_pin_pass);
        Intent gate = shadowOf(menu).getNextStartedActivity();
        assertEquals(OneTimeBackupActivity.class, toClass(gate));
        assertEquals("BackupPassword", gate.getStringExtra("checkVoicePass"));
        assertEquals("PinPassword", gate.getStringExtra("checkBackUpPass"));
        tap(menu, R.id.iv_pattern_pass);
        assertEquals("PatternPassword", shadowOf(menu).getNextStartedActivity().getStringExtra("checkBackUpPass"));

        // With the lock screen off, even a stored PIN gets only a toast.
        prefs.edit().putBoolean("SetLockScreen", false).commit();
        tap(menu, R.id.iv_pin_pass);
        assertEquals("Please enable custom lock screen first in screen lock settings", toast());
        assertNull(started(menu));
    }

    @Test
    public void setPinClearsPatternAndAsksQuestion() {
        prefs.edit().putString("pattern_code", "0125").commit();
        Activity pin = open(PinPasswordActivity.class);
        type(pin, "1234");
        tap(pin, R.id.btn_pin_confirm);
        assertEquals("Re-Enter 4 Digit PIN", ((TextView) pin.findViewById(R.id.txt_pin_hint)).getText().toString());
        type(pin, "1234");
        tap(pin, R.id.btn_pin_confirm);
        assertEquals("1234", prefs.getString("PinPassword", null));
        // Saving a PIN sets the pattern to an empty string instead of removing the key.
        assertEquals("", prefs.getString("pattern_code", null));
        Dialog d = dialog();
        // No question is stored, so the dialog shows the spinner, and the screen stays open until
        // it is answered.
        assertTrue(d.findViewById(R.id.spinner_d).isShown());
        assertFalse(d.findViewById(R.id.tv_question).isShown());
        assertFalse(pin.isFinishing());
    }

    @Test
    public void setPatternClearsPinAndCloses() {
        // A question is already stored, so no dialog follows and the screen closes. Saving also
        // turns SetLockScreen back on.
        store("1234", "", "scarlett");
        prefs.edit().putBoolean("SetLockScreen", false).commit();
        Activity pat = open(PatternPasswordActivity.class);
        draw(pat, 0, 1, 2, 5);
        tap(pat, R.id.btn_pattern_confirm);
        assertTrue(pat.findViewById(R.id.txt_pattern_confirem).isShown());
        draw(pat, 0, 1, 2, 5);
        tap(pat, R.id.btn_pattern_confirm);
        assertEquals("0125", prefs.getString("pattern_code", null));
        assertEquals("", prefs.getString("PinPassword", null));
        assertTrue(prefs.getBoolean("SetLockScreen", false));
        assertTrue(pat.isFinishing());
    }

    @Test
    public void securityQuestionSavedAfterNewPattern() {
        Activity pat = open(PatternPasswordActivity.class);
        draw(pat, 6, 3, 0, 1);
        tap(pat, R.id.btn_pattern_confirm);
        draw(pat, 6, 3, 0, 1);
        tap(pat, R.id.btn_pattern_confirm);
        answer(dialog(), 2, "pizza");
        // The pattern is stored as its dot indices in drawing order, 6,3,0,1 giving "6301".
        // Spinner position 2 stores fav_food as item 2.
        assertEquals("6301", prefs.getString("pattern_code", null));
        assertEquals(2, prefs.getInt("backup item", 0));
        assertEquals(text(R.string.fav_food), prefs.getString("backup_question", null));
        assertEquals("pizza", prefs.getString("backup_answer", null));
        assertTrue(prefs.getBoolean("SetLockScreen", false));
        assertTrue(pat.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Screen lock set successfully", toast());
    }

    @Test
    public void changePasswordGateTakesStoredPin() {
        store("1234", "", "scarlett");
        Activity menu = open(ScreenLockActivity.class);
        tap(menu, R.id.iv_pin_pass);
        // The stored PIN routes the tap through the gate, which shows the PIN pad. A wrong PIN
        // shakes, and the right one opens PIN setup and finishes the gate.
        Activity gate = AppStart.next(menu);
        assertEquals("PIN", ((TextView) gate.findViewById(R.id.txt_acty_name)).getText().toString());
        assertTrue(gate.findViewById(R.id.btn_pin_5).isShown());
        type(gate, "1111");
        assertTrue(shaking(gate, R.id.cl_pin_dot));
        type(gate, "1234");
        assertEquals(PinPasswordActivity.class, started(gate));
        assertTrue(gate.isFinishing());
    }

    // ----- the rules they rest on -----

    @Test
    public void lengthAndRepeatRules() {
        Activity pin = open(PinPasswordActivity.class);
        type(pin, "1235");
        // After the clear, the entry no longer holds 4 digits, so confirm is refused.
        pin.findViewById(R.id.btn_pin_clear).performClick();
        tap(pin, R.id.btn_pin_confirm);
        assertEquals("Please Enter 4 Digits Pin Password To Create New Pin Password.", toast());
        type(pin, "1234");
        tap(pin, R.id.btn_pin_confirm);
        // 1235 doesn't match the first entry: toast, shake, nothing saved. A matching entry then
        // saves, so the first entry survives the mismatch.
        type(pin, "1235");
        tap(pin, R.id.btn_pin_confirm);
        assertEquals("Wrong Pin Password Please Enter Correct 4 Digit Pin Password", toast());
        assertTrue(shaking(pin, R.id.cl_pin_dot));
        assertFalse(prefs.contains("PinPassword"));
        type(pin, "1234");
        tap(pin, R.id.btn_pin_confirm);
        assertEquals("1234", prefs.getString("PinPassword", null));

        Activity pat = open(PatternPasswordActivity.class);
        draw(pat, 0, 1, 2);
        assertEquals("Please Connect Minimum 4 Dots To Create Your Pattern", toast());
        assertTrue(shaking(pat, R.id.plv_pattern_patternlockview));
        // Clears the drawing toast so the check below sees the one confirm shows.
        ShadowToast.reset();
        tap(pat, R.id.btn_pattern_confirm);
        assertEquals("Please Connect Minimum 4 Dots To Create Your Pattern", toast());
        assertEquals("Next", ((TextView) pat.findViewById(R.id.btn_pattern_confirm)).getText().toString());
        draw(pat, 0, 1, 2, 5);
        tap(pat, R.id.btn_pattern_confirm);
        // The confirm drawing differs in its last dot, so nothing is saved.
        draw(pat, 0, 1, 2, 4);
        tap(pat, R.id.btn_pattern_confirm);
        assertEquals("Wrong Pattern Password Please Draw Correct Pattern Password", toast());
        assertEquals("", prefs.getString("pattern_code", ""));

        // a 3-digit PIN or 3-dot pattern is no password: the menu still opens the setup screens
        store("123", "012", "scarlett");
        Activity menu = open(ScreenLockActivity.class);
        tap(menu, R.id.iv_pin_pass);
        assertEquals(PinPasswordActivity.class, started(menu));
    }

    @Test
    public void thirdWrongPatternShowsForgotAndAnswerOpensSetup() {
        store("", "0125", "scarlett");
        Activity menu = open(ScreenLockActivity.class);
        tap(menu, R.id.iv_pattern_pass);
        Activity gate = AppStart.next(menu);
        assertEquals("Pattern", ((TextView) gate.findViewById(R.id.txt_acty_name)).getText().toString());
        // An array cell, because the anonymous listener may only capture effectively final locals.
        int[] cleared = {0};
        ((PatternLockView) gate.findViewById(R.id.plv_pattern_patternlockview)).addPatternLockListener(new PatternLockViewListener() {
            public void onStarted() { }
            public void onProgress(List<PatternLockView.Dot> p) { }
            public void onComplete(List<PatternLockView.Dot> p) { }
            public void onCleared() { cleared[0]++; }
        });
        for (int i = 0; i < 3; i++) {
            // Forgot stays hidden until the third wrong pattern. Each miss toasts, shakes, and
            // clears the view within two seconds, which onCleared counts.
            assertFalse(gate.findViewById(R.id.btn_otb_forgot).isShown());
            draw(gate, 0, 1, 2, 4);
            assertEquals("Please Draw Correct Pattern", toast());
            assertTrue(shaking(gate, R.id.plv_pattern_patternlockview));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(i + 1, cleared[0]);
        }
        assertTrue(gate.findViewById(R.id.btn_otb_forgot).isShown());
        // The wrong pattern drawn must not reach the log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("0124")));
        tap(gate, R.id.btn_otb_forgot);
        Dialog d = dialog();
        assertEquals(text(R.string.fav_actress), ((TextView) d.findViewById(R.id.tv_question)).getText().toString());
        answer(d, -1, "scarlet");
        assertEquals("Doesn't match", ((EditText) d.findViewById(R.id.et_enteranswer)).getError().toString());
        assertTrue(d.isShowing());
        // " SCARLETT " passes where "scarlett" was stored, so spaces at the ends and case are both
        // ignored; pattern setup opens and the gate finishes.
        answer(d, -1, " SCARLETT ");
        assertEquals(PatternPasswordActivity.class, started(gate));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void questionChecksWhenForgotFindsNone() {
        store("1234", "", null);
        Activity menu = open(ScreenLockActivity.class);
        tap(menu, R.id.iv_pin_pass);
        Activity gate = AppStart.next(menu);
        // Three wrong 4-digit PINs make forgot reachable, which tap checks through reach.
        type(gate, "111122223333");
        tap(gate, R.id.btn_otb_forgot);
        assertTrue(toast().startsWith("Your security question answers not find"));
        Dialog d = dialog();
        assertTrue(d.findViewById(R.id.spinner_d).isShown());
        // Position 0 is the prompt, so no question is chosen; then an empty answer, then the
        // 4-character "abcd" too short. None of these saves a question.
        answer(d, 0, "");
        assertEquals(text(R.string.please_select_questions), toast());
        answer(d, 1, "");
        assertEquals(text(R.string.please_enter_answer), toast());
        answer(d, 1, "abcd");
        assertEquals(text(R.string.password_more_than_five), toast());
        assertFalse(prefs.contains("backup_question"));
        assertTrue(d.isShowing());
        // Backing out of the dialog doesn't skip the question; it only toasts.
        d.onBackPressed();
        AppStart.idle();
        assertEquals("You Can't Forgote Your Password.", toast());
    }
}
