/*
 * Lets the user create an unlock pattern on a 3x3 grid by drawing it twice, then stores it in
 * shared preferences. The confirm button's label acts as the stage marker: "Next" accepts the
 * first drawing and "Confirm" checks the second one against it. The pattern listener records each
 * finished drawing in save_pattern and colours or shakes the grid to give feedback.
 * onConfirmClicked moves that value into final_pattern or commits it. On commit, a four-character
 * stored PIN is blanked, and the user goes either to the security step or back out with the lock
 * marked as set.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

import java.util.List;

public class PatternPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the running screen, assigned in onCreate. The pattern listener uses it for
     * colours and toasts.
     */
    @SuppressLint("StaticFieldLeak")
    public static PatternPasswordActivity activity;
    private Button btn_pattern_confirm;
    /**
     * Holds the pattern accepted at the "Next" stage; save_pattern is later compared against it.
     */
    private String final_pattern;
    private ImageView iv_acty_back;
    private PatternLockView plv_pattern_patternlockview;
    /**
     * Holds the most recently completed drawing; it is reset to an empty string after it is moved
     * or rejected.
     */
    private String save_pattern;
    /**
     * Both the mismatch path and the too-short path post the runnable 2000 ms later, so the wrong
     * drawing stays visible for two seconds before the grid clears.
     */
    private Handler RemovePatternHandler = new Handler();
    private Runnable RemovePatternrunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("LockScreenService-2", "run -> run");
            plv_pattern_patternlockview.clearPattern();
        }
    };
    private TextView txt_pattern_confirem;
    private TextView txt_pattern_hint;
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onCleared() {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> list) {
            Log.e(getClass().getName(), "Pattern complete");
            // Each dot becomes its id in the string. On the 3x3 grid every id is one digit, so the
            // string length equals the number of dots connected.
            save_pattern = PatternLockUtils.patternToString(plv_pattern_patternlockview, list);
            // The button label decides how a drawing is judged: in the "Confirm" stage it must
            // match the first pattern, otherwise only its length is checked.
            if (btn_pattern_confirm.getText().toString().equalsIgnoreCase("Confirm")) {
                if (save_pattern.equals(final_pattern)) {
                    plv_pattern_patternlockview.setCorrectStateColor(PatternPasswordActivity.activity.getResources().getColor(R.color.selectPinDot));
                } else {
                    shakeAnimation();
                    RemovePatternHandler.postDelayed(RemovePatternrunnable, 2000);
                    // CORRECT view mode is set in initViewAction, so changing the correct-state
                    // colour here recolours the finished path to mark the mismatch.
                    plv_pattern_patternlockview.setCorrectStateColor(PatternPasswordActivity.activity.getResources().getColor(R.color.unselectPinDot));
                }
            } else if (save_pattern == null || save_pattern.length() <= 3) {
                plv_pattern_patternlockview.setCorrectStateColor(PatternPasswordActivity.activity.getResources().getColor(R.color.unselectPinDot));
                shakeAnimation();
                RemovePatternHandler.postDelayed(RemovePatternrunnable, 2000);
                Toast.makeText(PatternPasswordActivity.activity, "Please Connect Minimum 4 Dots To Create Your Pattern", Toast.LENGTH_SHORT).show();
            } else {
                plv_pattern_patternlockview.setCorrectStateColor(PatternPasswordActivity.activity.getResources().getColor(R.color.selectPinDot));
            }
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> list) {
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pattern_password);
        // Must run before initViewListener, because the pattern callbacks read this static field.
        activity = this;
        initView();
        initViewAction();
        initViewListener();
    }

    private void initView() {
        this.iv_acty_back = findViewById(R.id.iv_acty_back);
        this.txt_pattern_hint = findViewById(R.id.txt_pattern_hint);
        this.txt_pattern_confirem = findViewById(R.id.txt_pattern_confirem);
        this.plv_pattern_patternlockview = findViewById(R.id.plv_pattern_patternlockview);
        this.btn_pattern_confirm = findViewById(R.id.btn_pattern_confirm);
    }

    private void initViewAction() {
        this.txt_pattern_hint.setVisibility(View.VISIBLE);
        this.txt_pattern_confirem.setVisibility(View.INVISIBLE);
        // A 3x3 grid keeps dot ids in the range 0 to 8, which the single-character length check
        // relies on.
        this.plv_pattern_patternlockview.setDotCount(3);
        this.plv_pattern_patternlockview.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        this.plv_pattern_patternlockview.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        this.plv_pattern_patternlockview.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        this.plv_pattern_patternlockview.setDotAnimationDuration(150);
        this.plv_pattern_patternlockview.setPathEndAnimationDuration(100);
        this.plv_pattern_patternlockview.setInStealthMode(false);
        this.plv_pattern_patternlockview.setTactileFeedbackEnabled(true);
        this.plv_pattern_patternlockview.setInputEnabled(true);
    }

    private void initViewListener() {
        this.iv_acty_back.setOnClickListener(this);
        this.btn_pattern_confirm.setOnClickListener(this);
        this.plv_pattern_patternlockview.addPatternLockListener(this.mPatternLockViewListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_pattern_confirm) {
            onConfirmClicked();
        } else if (view.getId() == R.id.iv_acty_back) {
            onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    private void onConfirmClicked() {
        // Any label other than "Next" or "Confirm" falls to default and does nothing.
        switch (this.btn_pattern_confirm.getText().toString()) {
            case "Next":
                // Only a drawing of four or more dots moves the flow to the "Confirm" stage;
                // otherwise a toast is shown and the label stays at "Next".
                String pattern = this.save_pattern;
                if (pattern != null && pattern.length() > 3) {
                    this.btn_pattern_confirm.setText("Confirm");
                    this.final_pattern = this.save_pattern;
                    // Blanking the value ensures "Confirm" compares a fresh redraw, since an empty
                    // string can never equal a first pattern of four or more dots.
                    this.save_pattern = "";
                    Log.e("final_pattern", "onClick -> Next");
                    this.plv_pattern_patternlockview.clearPattern();
                    this.txt_pattern_hint.setVisibility(View.INVISIBLE);
                    this.txt_pattern_confirem.setVisibility(View.VISIBLE);
                    return;
                }
                Toast.makeText(activity, "Please Connect Minimum 4 Dots To Create Your Pattern", Toast.LENGTH_SHORT).show();
                return;
            case "Confirm":
                // On a match, the first pattern is saved under "pattern_code" and the flow
                // continues toward finishing the lock setup.
                if (this.save_pattern.equals(this.final_pattern)) {
                    SharedPrefs.save(activity, "pattern_code", this.final_pattern);
                    // A stored PIN is blanked only when it exists, is non-empty and is exactly
                    // four characters long, so the newly saved pattern takes over as the stored
                    // code.
                    if (SharedPrefs.contain(activity, "PinPassword") && !SharedPrefs.getString(activity, "PinPassword").isEmpty() && SharedPrefs.getString(activity, "PinPassword").length() == 4) {
                        SharedPrefs.save(activity, "PinPassword", "");
                    }
                    // If a backup key is missing or the question or answer is empty, the user is sent
                    // to the security step before the lock is marked as set.
                    if (!SharedPrefs.contain(activity, "backup_question") || !SharedPrefs.contain(activity, "backup_answer") || (SharedPrefs.getString(activity, "backup_question").isEmpty() || SharedPrefs.getString(activity, "backup_answer").isEmpty())) {
                        Share.selectSecurityStep(activity, "newPIN");
                        return;
                    } else {
                        // "SetLockScreen" becomes true only on this path, where the pattern
                        // matched and both backup question and answer are present.
                        SharedPrefs.savePref(activity, "SetLockScreen", true);
                        finish();
                        return;
                    }
                } else {
                    Toast.makeText(activity, "Wrong Pattern Password Please Draw Correct Pattern Password", Toast.LENGTH_SHORT).show();
                    shakeAnimation();
                    // Clearing the value means pressing "Confirm" again without redrawing fails
                    // the comparison.
                    this.save_pattern = "";
                    this.RemovePatternHandler.postDelayed(this.RemovePatternrunnable, 2000);
                    return;
                }
            default:
                return;
        }
    }

    private void shakeAnimation() {
        // Loads the shake animation resource on each call and plays it on the grid view.
        findViewById(R.id.plv_pattern_patternlockview).startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_pattern));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both ad loaders run only when Share reports that ads are needed for this screen.
        if (Share.isNeedToAdShow(activity)) {
            Share.LoadAds(activity);
            Share.loadGiftAd(activity);
        }
    }
}
