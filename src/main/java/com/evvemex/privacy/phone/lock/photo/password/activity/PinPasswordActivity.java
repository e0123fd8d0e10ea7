/*
 * Lets the user create a four-digit PIN by typing it twice on an on-screen keypad. Each digit is
 * appended to codeString, and setDotImagesState colours one dot per digit. The confirm button's
 * own label marks the stage. On "Next", a full entry is copied into TRUE_CODE and the label
 * changes to "Confirm". On "Confirm", a matching entry is saved under "PinPassword", and the flow
 * then either finishes or passes "newPIN" to Share.selectSecurityStep. The static activity field
 * is set in onCreate and used as the context for toasts and SharedPrefs.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

public class PinPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Digit limit: createPassword stops appending at this length, and both confirm stages require
     * exactly this many digits.
     */
    private static final int MAX_LENGHT = 4;
    /**
     * Digits typed in the current stage; every confirm attempt, passed or failed, resets it to ""
     * except a successful "Confirm".
     */
    private String codeString = "";
    private ImageButton btn_pin_clear;
    private Button btn_pin_0, btn_pin_1, btn_pin_2, btn_pin_3, btn_pin_4, btn_pin_5, btn_pin_6, btn_pin_7, btn_pin_8, btn_pin_9;
    private Button btn_pin_confirm;
    /**
     * First entry kept from the "Next" stage so the second entry can be compared against it.
     */
    private String TRUE_CODE = "";
    private ImageView iv_pin_dot_1, iv_pin_dot_2, iv_pin_dot_3, iv_pin_dot_4;
    /**
     * Assigned in onCreate; onConfirmClicked uses it as the Context for SharedPrefs, Share and one
     * of its toasts.
     */
    @SuppressLint("StaticFieldLeak")
    public static PinPasswordActivity activity;
    private TextView txt_pin_hint;
    private ImageView iv_acty_back;

    /**
     * Appends one digit and refreshes the dots; presses beyond four digits are ignored, e.g.
     * "1234" followed by "5" stays "1234".
     */
    private void createPassword(String s) {
        if (codeString.length() < MAX_LENGHT) {
            codeString += s;
            setDotImagesState();
        }
    }

    private void initView() {
        btn_pin_clear = findViewById(R.id.btn_pin_clear);
        txt_pin_hint = findViewById(R.id.txt_pin_hint);

        iv_pin_dot_1 = findViewById(R.id.iv_pin_dot_1);
        iv_pin_dot_2 = findViewById(R.id.iv_pin_dot_2);
        iv_pin_dot_3 = findViewById(R.id.iv_pin_dot_3);
        iv_pin_dot_4 = findViewById(R.id.iv_pin_dot_4);
        iv_acty_back = findViewById(R.id.iv_acty_back);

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
        btn_pin_confirm = findViewById(R.id.btn_pin_confirm);
    }

    private void initViewAction() {
    }

    /**
     * Every keypad digit, clear, confirm and the back image share this activity as listener;
     * onClick tells them apart by view id.
     */
    private void initViewListener() {
        btn_pin_clear.setOnClickListener(this);
        btn_pin_confirm.setOnClickListener(this);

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
        iv_acty_back.setOnClickListener(this);
    }

    /**
     * Removes the last digit and refreshes the dots; pressing clear with nothing typed does
     * nothing.
     */
    private void onClear() {
        if (codeString.length() > 0) {
            codeString = removeLastChar(codeString);
            setDotImagesState();
        }
    }

    /**
     * The stage is read from the button's text, so the label must be exactly "Next" or "Confirm";
     * any other text falls to default and the press does nothing.
     */
    @SuppressLint("SetTextI18n")
    private void onConfirmClicked() {
        switch (btn_pin_confirm.getText().toString()) {
            case "Next":
                // First stage accepts only a full four-digit entry; anything shorter shows a toast
                // and clears the entry, leaving the label on "Next".
                if (!codeString.isEmpty() && codeString.length() == MAX_LENGHT) {
                    // Stores the first entry, then clears the typed digits and dots so the same
                    // four dots are reused for re-entry; the relabel routes the next press to the
                    // "Confirm" branch.
                    TRUE_CODE = codeString;
                    codeString = "";
                    setDotImagesState();
                    btn_pin_confirm.setText("Confirm");
                    txt_pin_hint.setText("Re-Enter 4 Digit PIN");
                } else {
                    Toast.makeText(activity, "Please Enter 4 Digits Pin Password To Create New Pin Password.", Toast.LENGTH_SHORT).show();

                    codeString = "";
                    setDotImagesState();
                }
                break;

            case "Confirm":
                // Second entry must equal TRUE_CODE, e.g. "1234" then "1243" fails: toast, shake
                // and clear, while TRUE_CODE and the "Confirm" label stay, so only the re-entry is
                // repeated.
                if (!codeString.isEmpty() && codeString.length() == MAX_LENGHT && codeString.equals(TRUE_CODE)) {
                    // Saved as a plain string under "PinPassword", the key Preview2Activity reads
                    // to decide whether to show the PIN panel.
                    SharedPrefs.save(activity, "PinPassword", TRUE_CODE);

                    // A stored pattern longer than three characters is blanked, so
                    // Preview2Activity, which prefers the pattern panel when pattern_code is
                    // longer than three, shows the new PIN instead.
                    if (SharedPrefs.contain(activity, "pattern_code")) {
                        if (!SharedPrefs.getString(activity, "pattern_code").isEmpty()) {
                            if (SharedPrefs.getString(activity, "pattern_code").length() > 3) {
                                SharedPrefs.save(activity, "pattern_code", "");
                            }
                        }
                    }

                    // Finishes and sets SetLockScreen only when both backup keys exist and are
                    // non-empty; a missing or empty question or answer sends the flow to
                    // Share.selectSecurityStep with "newPIN".
                    if (SharedPrefs.contain(activity, "backup_question") && SharedPrefs.contain(activity, "backup_answer")) {
                        if (!SharedPrefs.getString(activity, "backup_question").isEmpty() && !SharedPrefs.getString(activity, "backup_answer").isEmpty()) {
                            SharedPrefs.savePref(activity, "SetLockScreen", true);
                            finish();
                        } else {
                            Share.selectSecurityStep(activity, "newPIN");
                        }
                    } else {
                        Share.selectSecurityStep(activity, "newPIN");
                    }

                } else {
                    Toast.makeText(this, "Wrong Pin Password Please Enter Correct 4 Digit Pin Password", Toast.LENGTH_SHORT).show();
                    shakeAnimation();
                    codeString = "";
                    setDotImagesState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns s unchanged when null or empty, otherwise drops one character, e.g. "123" becomes
     * "12".
     */
    private String removeLastChar(String s) {
        return (s == null || s.length() == 0) ? s : s.substring(0, s.length() - 1);
    }

    /**
     * Colours the first n dots with selectPinDot, where n is codeString's length, and the rest
     * with unselectPinDot, e.g. length 2 lights dots 1 and 2; length 0 falls to default and greys
     * all four.
     */
    private void setDotImagesState() {
        switch (codeString.length()) {
            case 1:
                iv_pin_dot_1.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_3.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_4.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                break;
            case 2:
                iv_pin_dot_1.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_4.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                break;
            case 3:
                iv_pin_dot_1.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_4.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                break;
            case 4:
                iv_pin_dot_1.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_4.setColorFilter(getResources().getColor(R.color.selectPinDot));
                break;
            default:
                iv_pin_dot_1.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_2.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_3.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                iv_pin_dot_4.setColorFilter(getResources().getColor(R.color.unselectPinDot));
                break;
        }
    }

    /**
     * Shakes the cl_pin_dot container as feedback for a mismatched confirmation.
     */
    private void shakeAnimation() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        View pinDotLayout = findViewById(R.id.cl_pin_dot);
        pinDotLayout.startAnimation(shake);
    }

    @Override
    public void onClick(View v) {
        // Digit buttons append their own digit; the back image runs the normal back behaviour.
        switch (v.getId()) {
            case R.id.btn_pin_clear:
                onClear();
                break;
            case R.id.btn_pin_confirm:
                onConfirmClicked();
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
            case R.id.iv_acty_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_password);
        // Must be set before any click, since onConfirmClicked uses this reference as its context.
        activity = PinPasswordActivity.this;
        // Views are looked up before initViewListener, which dereferences every one of them.
        initView();
        initViewAction();
        initViewListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads load on every resume, but only when Share.isNeedToAdShow allows it.
        if (Share.isNeedToAdShow(activity)) {
            Share.LoadAds(activity);
            Share.loadGiftAd(activity);
        }
    }

}
