/*
 * Verifies the user's saved PIN or pattern once before opening the screen that changes the
 * password, then forwards to that screen. onCreate binds views, configures the 3x3 pattern grid,
 * and picks which panel to show from the stored keys and intent extras. Digit buttons feed
 * createPassword, and the pattern listener feeds onComplete. Both compare the entry with the value
 * stored in SharedPrefs and, on a match, call PassSelectedBackupIntent. Wrong entries from either
 * panel share one failure counter, which reveals the forgot button from the third failure on.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

import java.util.List;

public class OneTimeBackupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the current instance, used as the Context in the listener and helpers. It
     * is set in onCreate before any view setup reads SharedPrefs through it. The lint suppression
     * only silences the warning about keeping an Activity in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static OneTimeBackupActivity activity;
    /**
     * Target screen name copied from the "checkBackUpPass" extra in initViewAction and read later
     * by PassSelectedBackupIntent to choose the next activity.
     */
    public static String checkPassword;
    private ConstraintLayout cl_otb_pin,cl_pin_dot, cl_otb_pattern;
    private ImageView iv_pin_dot_1,iv_pin_dot_2,iv_pin_dot_3,iv_pin_dot_4;
    private Button btn_pin_1,btn_pin_2,btn_pin_3,btn_pin_4,btn_pin_5,
            btn_pin_6,btn_pin_7,btn_pin_8,btn_pin_9,btn_pin_0;
    private TextView txt_acty_name;
    private ImageButton btn_pin_clear;
    private PatternLockView plv_pattern_patternlockview;
    private ImageView iv_acty_back;
    private Button btn_otb_forgot;
    /**
     * Digits typed so far on the PIN pad. It holds 0 to 4 characters, and its length drives which
     * dots setDotImagesState fills.
     */
    private String codeString = "";
    /**
     * Counts wrong entries from the PIN and pattern panels together. It climbs to 2 and then stays
     * there, and it is never reset while this instance lives.
     */
    private int CheckWrongPassStatus=0;
    /**
     * Created while the activity is being constructed, so the delayed clear runs on that thread's
     * looper, which is the UI thread for an Activity.
     */
    private Handler RemovePatternHandler = new Handler();
    /**
     * Posted 2000 ms after a rejected pattern so the wrong drawing stays visible briefly before it
     * is wiped.
     */
    private Runnable RemovePatternrunnable = new Runnable() {
        public void run() {
            Log.e("LockScreenService-2", "run -> run");
            plv_pattern_patternlockview.clearPattern();
        }
    };
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.e(getClass().getName(), "Pattern complete");
            // Converts the drawn dots into a string in the same form the stored "pattern_code" is
            // compared against.
            String patternString = PatternLockUtils.patternToString(plv_pattern_patternlockview, pattern);
            // A string longer than 3 is accepted as a full attempt; the else branch's toast names
            // this as the 4-dot minimum.
            if (patternString.length()>3){
                // If "pattern_code" is missing, empty, or 3 characters or fewer, no branch runs:
                // no navigation, no toast, and the drawn pattern is not cleared.
                if (SharedPrefs.contain(activity,"pattern_code")){
                    if (!SharedPrefs.getString(activity,"pattern_code").isEmpty() && SharedPrefs.getString(activity,"pattern_code").length() > 3) {
                        if (patternString.equalsIgnoreCase(SharedPrefs.getString(activity, "pattern_code"))) {
                            // Recolours the path with the selected-dot colour as success feedback
                            // just before leaving the screen.
                            plv_pattern_patternlockview.setCorrectStateColor(activity.getResources().getColor(R.color.selectPinDot));
                            PassSelectedBackupIntent();
                        } else {
                            // A wrong pattern counts toward the same failure total as a wrong PIN.
                            CheckWrongPass();
                            shakeAnimationPattern();
                            // Uses the unselected-dot colour so a rejected pattern does not look
                            // accepted while it waits 2 seconds to be cleared.
                            plv_pattern_patternlockview.setCorrectStateColor(activity.getResources().getColor(R.color.unselectPinDot));
                            RemovePatternHandler.postDelayed(RemovePatternrunnable, 2000);
                            Toast.makeText(activity, "Please Draw Correct Pattern", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }else {
                // Too-short patterns get the same shake and delayed clear as wrong ones but do not
                // call CheckWrongPass, so they never bring up the forgot button.
                plv_pattern_patternlockview.setCorrectStateColor(activity.getResources().getColor(R.color.unselectPinDot));
                shakeAnimationPattern();
                RemovePatternHandler.postDelayed(RemovePatternrunnable, 2000);
                Toast.makeText(activity, "Please Connect Minimum 4 Dots To Create Your Pattern", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCleared() {
        }
    };

    /**
     * The first two failures raise the counter from 0 to 1 to 2. Example: the third failure finds
     * the counter at 2 and shows btn_otb_forgot, and every later failure shows it again.
     */
    private void CheckWrongPass()
    {
        if (CheckWrongPassStatus < 2)
        {
            CheckWrongPassStatus++;
        }else {
            btn_otb_forgot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Goes to the "forgot" security step when both backup keys exist and the stored question and
     * answer are non-empty. Otherwise it shows a toast and starts the "newPIN" step instead.
     */
    private void ForgotPassword()
    {
        if (SharedPrefs.contain(activity, "backup_question") && SharedPrefs.contain(activity, "backup_answer")){
            if (!SharedPrefs.getString(activity, "backup_question").isEmpty() && !SharedPrefs.getString(activity, "backup_answer").isEmpty()){
                Share.selectSecurityStep(activity,"forgot");
            }else {
                Toast.makeText(activity,"Your security question answers not find so please select your security question answers and forgot your password.",Toast.LENGTH_SHORT).show();
                Share.selectSecurityStep(activity,"newPIN");
            }
        }else {
            Toast.makeText(activity,"Your security question answers not find so please select your security question answers and forgot your password.",Toast.LENGTH_SHORT).show();
            Share.selectSecurityStep(activity,"newPIN");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, and activity must be assigned before
        // initViewAction reads SharedPrefs through it. The three init calls rely on this order.
        setContentView(R.layout.activity_one_time_backup);
        activity = this;

        initView();
        initViewAction();
        initViewListener();
    }

    private void initView() {
        cl_otb_pin = findViewById(R.id.cl_otb_pin);
        cl_pin_dot = findViewById(R.id.cl_pin_dot);
        cl_otb_pattern = findViewById(R.id.cl_otb_pattern);
        btn_pin_clear = findViewById(R.id.btn_pin_clear);
        plv_pattern_patternlockview = findViewById(R.id.plv_pattern_patternlockview);
        iv_acty_back = findViewById(R.id.iv_acty_back);
        iv_pin_dot_1 = findViewById(R.id.iv_pin_dot_1);
        iv_pin_dot_2 = findViewById(R.id.iv_pin_dot_2);
        iv_pin_dot_3 = findViewById(R.id.iv_pin_dot_3);
        iv_pin_dot_4 = findViewById(R.id.iv_pin_dot_4);
        txt_acty_name = findViewById(R.id.txt_acty_name);
        btn_otb_forgot = findViewById(R.id.btn_otb_forgot);
        btn_pin_1 = findViewById(R.id.btn_pin_1);
        btn_pin_2 = findViewById(R.id.btn_pin_2);
        btn_pin_3 = findViewById(R.id.btn_pin_3);
        btn_pin_4 = findViewById(R.id.btn_pin_4);
        btn_pin_5 = findViewById(R.id.btn_pin_5);
        btn_pin_6 = findViewById(R.id.btn_pin_6);
        btn_pin_7 = findViewById(R.id.btn_pin_7);
        btn_pin_8 = findViewById(R.id.btn_pin_8);
        btn_pin_9 = findViewById(R.id.btn_pin_9);
        btn_pin_0 = findViewById(R.id.btn_pin_0);
    }

    @SuppressLint("SetTextI18n")
    private void initViewAction() {
        // A 3-dot count gives a 3x3 grid. The dot size and path width come from dimension
        // resources converted to pixels.
        plv_pattern_patternlockview.setDotCount(3);
        plv_pattern_patternlockview.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        plv_pattern_patternlockview.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        plv_pattern_patternlockview.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        plv_pattern_patternlockview.setDotAnimationDuration(150);
        plv_pattern_patternlockview.setPathEndAnimationDuration(100);
        // Stealth mode off keeps the drawn path visible while the user draws.
        plv_pattern_patternlockview.setInStealthMode(false);
        plv_pattern_patternlockview.setTactileFeedbackEnabled(true);
        plv_pattern_patternlockview.setInputEnabled(true);

        Intent intent = getIntent();
        String checkVoicePass = intent.getStringExtra("checkVoicePass");
        // Only the "BackupPassword" value sets up a panel and checkPassword. Any other value
        // leaves both panels as the layout defines them and checkPassword unchanged.
        switch(checkVoicePass) {
            case "BackupPassword":
                // The PIN panel is chosen only when the stored "PinPassword" is exactly 4
                // characters, matching the 4 digits createPassword collects.
                if (SharedPrefs.contain(activity,"PinPassword") && !SharedPrefs.getString(activity,"PinPassword").isEmpty() && SharedPrefs.getString(activity,"PinPassword").length() == 4){
                    cl_otb_pin.setVisibility(View.VISIBLE);
                    cl_otb_pattern.setVisibility(View.INVISIBLE);
                    txt_acty_name.setText("PIN");
                }
                // Runs after the PIN check, so when both a valid PIN and a valid pattern are
                // stored, the pattern panel wins and the title reads "Pattern".
                if (SharedPrefs.contain(activity,"pattern_code") && !SharedPrefs.getString(activity,"pattern_code").isEmpty() && SharedPrefs.getString(activity,"pattern_code").length() > 3){
                    cl_otb_pin.setVisibility(View.INVISIBLE);
                    cl_otb_pattern.setVisibility(View.VISIBLE);
                    txt_acty_name.setText("Pattern");
                }
                checkPassword = intent.getStringExtra("checkBackUpPass");
                break;
        }
        // The forgot button starts hidden and is revealed only by CheckWrongPass.
        btn_otb_forgot.setVisibility(View.GONE);
    }

    private void initViewListener() {
        btn_otb_forgot.setOnClickListener(this);
        iv_acty_back.setOnClickListener(this);
        // Pattern input reaches mPatternLockViewListener, while the back arrow, forgot button and
        // PIN pad all go through this class's onClick.
        plv_pattern_patternlockview.addPatternLockListener(mPatternLockViewListener);
        btn_pin_clear.setOnClickListener(this);
        btn_pin_1.setOnClickListener(this);
        btn_pin_2.setOnClickListener(this);
        btn_pin_3.setOnClickListener(this);
        btn_pin_4.setOnClickListener(this);
        btn_pin_5.setOnClickListener(this);
        btn_pin_6.setOnClickListener(this);
        btn_pin_7.setOnClickListener(this);
        btn_pin_8.setOnClickListener(this);
        btn_pin_9.setOnClickListener(this);
        btn_pin_0.setOnClickListener(this);
    }

    /**
     * Returns the input unchanged when it is null or empty. Example: "123" becomes "12".
     */
    private String removeLastChar(String str) {
        if (str != null && str.length() != 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    private void createPassword(String number) {
        // Digits pressed after 4 are ignored, though the length check below still runs. In
        // practice codeString is reset or the screen is left as soon as it reaches 4.
        if (codeString.length() < 4) {
            codeString = codeString + number;
            setDotImagesState();
        }

        // Compares as soon as the fourth digit arrives, with no confirm button. Example: with
        // "1234" stored, pressing 1, 2, 3, 4 navigates on the last press. With "5678" stored, the
        // entry is cleared, the dot row shakes and all four dots turn back to unselected.
        if (codeString.length() == 4) {
            if (codeString.equalsIgnoreCase(SharedPrefs.getString(activity,"PinPassword"))){
                PassSelectedBackupIntent();
            } else {
                CheckWrongPass();
                codeString = "";
                shakeAnimationPin();
                setDotImagesState();
            }
        }
    }


    private void setDotImagesState() {
        // Fills the first n dots for n typed digits (case 2 fills dots 1 and 2). Lengths outside 0
        // to 4 fall to default and leave the dots unchanged.
        switch (codeString.length()) {
            case 0:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                break;

            default:
                break;
            case 1:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                break;
            case 2:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                break;
            case 3:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.unselectPinDot));
                break;
            case 4:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                break;
        }
    }

    private void onClear() {
        // The clear button deletes one digit per press and does nothing on an empty entry.
        if (codeString.length() > 0) {
            codeString = removeLastChar(codeString);
            setDotImagesState();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("VoiceActivity-1", "onBackPressed -> ");
    }

    private void shakeAnimationPattern() {
        // The pattern panel and the PIN panel use separate shake animation resources.
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_pattern);
        plv_pattern_patternlockview.startAnimation(shakeAnimation);
    }

    private void shakeAnimationPin() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        // Shakes the dot row rather than the keypad.
        cl_pin_dot.startAnimation(shakeAnimation);
    }

    private void PassSelectedBackupIntent(){

        Intent intent;
        // "PatternPassword" opens PatternPasswordActivity and "PinPassword" opens
        // PinPasswordActivity. Any other value leaves the user on this screen after a correct
        // entry.
        if (!checkPassword.isEmpty()){
            switch (checkPassword){
                case "PatternPassword":
                    intent = new Intent(OneTimeBackupActivity.this, PatternPasswordActivity.class);
                    startActivity(intent);
                    // Slide transition for the forward move. finish() then removes this screen so
                    // pressing back from the next screen does not return here.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                    break;

                case "PinPassword":
                    intent = new Intent(OneTimeBackupActivity.this, PinPasswordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("OneTimeBackupActivity-2", "onDestroy -> ");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each digit button passes its own digit as a string to
        // createPassword.
        switch(v.getId()) {
            case R.id.iv_acty_back:
                onBackPressed();
                break;

            case R.id.btn_pin_clear:
                onClear();
                break;

            case R.id.btn_pin_1:
                createPassword("1");
                break;
            case R.id.btn_pin_2:
                createPassword("2");
                break;
            case R.id.btn_pin_3:
                createPassword("3");
                break;
            case R.id.btn_pin_4:
                createPassword("4");
                break;
            case R.id.btn_pin_5:
                createPassword("5");
                break;
            case R.id.btn_pin_6:
                createPassword("6");
                break;
            case R.id.btn_pin_7:
                createPassword("7");
                break;
            case R.id.btn_pin_8:
                createPassword("8");
                break;
            case R.id.btn_pin_9:
                createPassword("9");
                break;
            case R.id.btn_pin_0:
                createPassword("0");
                break;

            case R.id.btn_otb_forgot:
                ForgotPassword();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Share.LoadAds and Share.loadGiftAd run on every resume, but only when
        // Share.isNeedToAdShow returns true for this activity.
        if (Share.isNeedToAdShow(activity)) {
            Share.LoadAds(activity);
            Share.loadGiftAd(activity);
        }
    }
}
