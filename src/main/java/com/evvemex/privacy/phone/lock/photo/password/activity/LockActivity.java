/*
 * Shows a full-screen lock overlay that is added through the window manager on top of this
 * activity, and removes it only after the stored four-digit PIN or pattern is entered. onCreate
 * attaches the overlay first, then binds its views, fills them from shared preferences and wires
 * listeners. That order matters because every view lookup goes through the inflated overlay and
 * most later steps read preferences through the static instance. PIN taps and pattern completions
 * are both checked against stored strings, and a match goes through dettachPinView, which removes
 * the overlay, may play a sound, may send the user home, clears LockEnable and finishes. A
 * recovery card lets the user either answer the saved security question or pick a new one, then
 * opens the PIN or pattern setup screen.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.evvemex.privacy.phone.lock.photo.password.CheckAdminService;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LockActivity extends AppCompatActivity implements View.OnClickListener {

    private ConstraintLayout cl_pre_pin;
    private ConstraintLayout cl_pin_dot;
    private ConstraintLayout cl_pre_pattern;
    private ConstraintLayout cl_lockView;
    private CardView forgot_card;
    private ImageButton btn_pin_clear;
    private PatternLockView plv_pattern_patternlockview;
    private ImageView iv_pin_dot_1;
    private ImageView iv_pin_dot_2;
    private ImageView iv_pin_dot_3;
    private ImageView iv_pin_dot_4;
    private ImageView iv_main;
    private TextView txt_pre_time;
    private TextView txt_pre_date;
    private TextView txt_pin_pass_hint;
    private TextView txt_pattern_pass_hint;
    private TextView txt_forgot_password;
    private Button btn_pin_1;
    private Button btn_pin_2;
    private Button btn_pin_3;
    private Button btn_pin_4;
    private Button btn_pin_5;
    private Button btn_pin_6;
    private Button btn_pin_7;
    private Button btn_pin_8;
    private Button btn_pin_9;
    private Button btn_pin_0;
    private EditText et_enteranswer;
    private TextWatcher answerWatcher;
    private LinearLayout im_remove, ln_submit, ln_cancle;
    private TextView txt_submit, txt_cancle, tv_msg, tv_question, tv_q, tv_a;
    private Spinner spinner;
    /**
     * Digits typed so far, always 0 to 4 characters; createPassword appends, onClear trims the
     * last one, and a wrong full PIN resets it to empty.
     */
    private String codeString = "";
    @SuppressLint("StaticFieldLeak")
    public static LockActivity activity;
    /**
     * Set by the recovery paths before dettachPinView so that the unlock skips launching the home
     * screen and the setup screen just started stays in front.
     */
    private boolean isForgot = false;
    String[] styleNumbers;

    /**
     * Latches on the first wrong PIN or pattern, so CheckAdminService is asked to run its picture
     * service at most once per instance of this activity.
     */
    private boolean checkNo = false;
    /**
     * Spinner index of the question chosen in the new-question mode; 0 is the prompt entry and 1
     * to 5 are the questions, and it is saved as "backup item" so the verify mode can show the
     * same question again.
     */
    private int mQPosition;

    /**
     * A Handler built with no arguments uses the looper of the thread constructing the activity,
     * so the clear runs on the UI thread.
     */
    private Handler RemovePatternHandler = new Handler();
    /**
     * Wipes the drawn pattern; posted only after a wrong or too-short pattern, never after a
     * match.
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
            // Each dot of the 3x3 grid set in initViewAction becomes one character, so length
            // above 3 means at least four dots were connected.
            String enterPattern = PatternLockUtils.patternToString(plv_pattern_patternlockview, pattern);
            if (enterPattern.length()>3) {
                // When no usable stored pattern exists, nothing is compared and the method returns
                // without scheduling the clear, so the drawing stays on screen.
                if (SharedPrefs.contain(activity, "pattern_code") && !SharedPrefs.getString(activity, "pattern_code").isEmpty() && SharedPrefs.getString(activity, "pattern_code").length()>3) {
                    // The strings hold digits only, so ignoring case changes nothing here.
                    if (enterPattern.equalsIgnoreCase(SharedPrefs.getString(activity, "pattern_code"))) {
                        plv_pattern_patternlockview.setCorrectStateColor(activity.getResources().getColor(R.color.selectPinDot));
                        // The return skips the delayed clear, since the overlay is already gone.
                        dettachPinView();
                        return;
                    } else {
                        shakeAnimationPattern();
                        if (!checkNo) {
                            checkNo = true;
                            CheckAdminService.myInstance.TackPicService("Failed");
                        }
                        plv_pattern_patternlockview.setCorrectStateColor(activity.getResources().getColor(R.color.unselectPinDot));
                        Toast.makeText(activity, "please Drow Correct pattern", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    return;
                }
            }else{
                shakeAnimationPattern();
                plv_pattern_patternlockview.setCorrectStateColor(activity.getResources().getColor(R.color.unselectPinDot));
                Toast.makeText(activity, "please connect minimum 4 dots to create your pattern", Toast.LENGTH_SHORT).show();
            }
            // Reached for both a wrong and a too-short pattern: the drawing and error colour stay
            // for 2000 ms so the shake and toast can be seen, then the runnable clears it.
            RemovePatternHandler.postDelayed(RemovePatternrunnable, 2000);
        }

        @Override
        public void onCleared() {

        }
    };


    /**
     * Drives a one-second clock loop: clockTask reschedules itself on each run, and onDestroy
     * removing its callbacks is the only thing that ends the loop.
     */
    public final Handler clockHandler = new Handler();
    private Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            Calendar c = Calendar.getInstance();

            // "hh" is the 12-hour hour with no AM/PM marker, so 14:05 is shown as 02:05; the date
            // pattern gives the full weekday, full month name and two-digit day.
            SimpleDateFormat df = new SimpleDateFormat("hh:mm");
            SimpleDateFormat newdf = new SimpleDateFormat("EEEE, MMMM dd");
            String formattedDate = df.format(c.getTime());
            String newDate = newdf.format(c.getTime());

            txt_pre_time.setText(formattedDate);
            txt_pre_date.setText(newDate);
            // Recreates the time typeface from assets on every tick.
            SetDateAndTimeTextStyle();

            clockHandler.postDelayed(clockTask, 1000);
        }
    };
    /**
     * Root of the overlay; every view field is found inside it, and dettachPinView sets it back to
     * null once the lock is removed.
     */
    private View PreviewScreen=null;
    private LayoutInflater mInflater=null;
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;
    /**
     * Empty means the default helvetica_bold asset is used; initViewAction fills it from
     * "fontStyle2".
     */
    String fontFileName = "";
    /**
     * Either "forgot" (verify the saved answer) or "newPIN" (choose a question and answer); set by
     * ForgotPassword and read by the submit handler.
     */
    private String what;

    @Override
    public void onBackPressed() {
        Log.e("LockActivity-1", "onBackPressed -> ");
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which looks up every view inside the overlay this call
        // inflates.
        intAllScreen();
        activity=this;
        // LockEnable stays true while the lock is up; dettachPinView and onDestroy both set it
        // back to false.
        SharedPrefs.savePref(this, "LockEnable", true);
        initView();
        initViewAction();
        initViewListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("LockActivity-2", "onDestroy before-> ");
        // Ends the clock loop so it does not keep touching views after the activity is gone.
        clockHandler.removeCallbacks(clockTask);
        // An overlay still attached is taken down with its screen.
        if (mWindowManager != null && PreviewScreen != null) {
            // Runs only if the lock was never passed, because dettachPinView nulls both fields
            // once it removes the overlay.
            mWindowManager.removeView(PreviewScreen);
        }
        // Saved through the static reference before it is cleared just below.
        SharedPrefs.savePref(activity, "LockEnable", false);
        activity = null;
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    private void intAllScreen(){

        // Each object is created only if missing, so a repeated call keeps the same overlay view
        // instead of inflating another.
        if(mWindowManager==null){
            mWindowManager = (WindowManager) getBaseContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if(mInflater==null){
            mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if(PreviewScreen==null){
            // Inflated with no parent, so its size and placement come from mParams when it is
            // added.
            PreviewScreen=mInflater.inflate(R.layout.activity_preview,null);
        }

        int LAYOUT_FLAG;
        // From API 26 on, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ERROR. Either way, addView needs the draw-over-other-apps permission to
        // succeed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // Full-screen, laid out across the whole display, dimming and blurring what is behind, and
        // asking the keyguard to be dismissed so this lock shows instead.
        mParams=new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND |
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT
        );

        mParams.gravity= Gravity.LEFT|Gravity.CENTER;
        mParams.screenOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // No content view is set anywhere in this class, so this overlay is the whole visible UI.
        mWindowManager.addView(PreviewScreen,mParams);

    }

    /**
     * Only the time text gets the chosen font; the date keeps the font from the layout.
     */
    private void SetDateAndTimeTextStyle() {
        Typeface myTypeface;
        if (!fontFileName.isEmpty()) {
            myTypeface = Typeface.createFromAsset(activity.getAssets(), "font/" + fontFileName);
        } else {
            myTypeface = Typeface.createFromAsset(activity.getAssets(), "font/helvetica_bold.ttf");
        }

        txt_pre_time.setTypeface(myTypeface);
    }

    @SuppressLint("SetTextI18n")
    private void initViewAction() {
        // Starts with the recovery card hidden and the lock panels shown.
        forgot_card.setVisibility(View.GONE);
        cl_lockView.setVisibility(View.VISIBLE);
        Share.setBackground(activity, iv_main);

        // The "number" preference holds a JSON string array that Gson parses into styleNumbers.
        if (SharedPrefs.contain(activity, "number") && !SharedPrefs.getString(activity, "number").isEmpty()) {
            String json = SharedPrefs.getString(activity, "number");
            Gson gson = new Gson();
            styleNumbers = gson.fromJson(json, String[].class);
            Log.e("LockActivity-1000", "initViewAction -> styleNumber -> " + styleNumbers[1]);
        }


        if (SharedPrefs.contain(activity, "fontStyle2") && !SharedPrefs.getString(activity, "fontStyle2").isEmpty()) {
            fontFileName = SharedPrefs.getString(activity, "fontStyle2");
        }

        // The clock is hidden only when the key exists and is false; a missing key shows it.
        if (SharedPrefs.contain(activity, "DateAndTime") && !SharedPrefs.getBoolean(activity, "DateAndTime")) {
            txt_pre_time.setVisibility(View.INVISIBLE);
            txt_pre_date.setVisibility(View.INVISIBLE);
        } else {
            txt_pre_time.setVisibility(View.VISIBLE);
            txt_pre_date.setVisibility(View.VISIBLE);
        }

        // When enabled, each hint shows the first two characters of the stored PIN or pattern
        // string.
        if (SharedPrefs.contain(activity, "UnlockHint") && SharedPrefs.getBoolean(activity, "UnlockHint")) {
            txt_pin_pass_hint.setVisibility(View.VISIBLE);
            txt_pattern_pass_hint.setVisibility(View.VISIBLE);
            if (SharedPrefs.contain(activity, "PinPassword") && !SharedPrefs.getString(activity, "PinPassword").isEmpty()) {
                txt_pin_pass_hint.setText("Password Hint :- " + SharedPrefs.getString(activity, "PinPassword").substring(0, 2));
                Log.e("LockActivity-13", "initViewAction -> PIN_PASSWORD -> ");
            }
            if (SharedPrefs.contain(activity, "pattern_code") && !SharedPrefs.getString(activity, "pattern_code").isEmpty()) {
                txt_pattern_pass_hint.setText("Password Hint :- " + SharedPrefs.getString(activity, "pattern_code").substring(0, 2));
                Log.e("LockActivity-14", "initViewAction -> PATTERN_PASSWORD -> ");
            }
        } else {
            txt_pin_pass_hint.setVisibility(View.INVISIBLE);
            txt_pattern_pass_hint.setVisibility(View.INVISIBLE);
        }

        // Fills the clock right away so it is not blank for the first second before the loop's
        // first tick.
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("hh:mm");
        SimpleDateFormat newdf = new SimpleDateFormat("EEEE, MMMM dd");
        String formattedDate = df.format(c.getTime());
        String newDate = newdf.format(c.getTime());

        txt_pre_time.setText(formattedDate);
        txt_pre_date.setText(newDate);
        SetDateAndTimeTextStyle();

        clockHandler.postDelayed(clockTask, 1000);

        // A 3x3 grid; stored pattern strings only match if they were recorded with the same dot
        // count.
        plv_pattern_patternlockview.setDotCount(3);
        plv_pattern_patternlockview.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        plv_pattern_patternlockview.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        plv_pattern_patternlockview.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        plv_pattern_patternlockview.setDotAnimationDuration(150);
        plv_pattern_patternlockview.setPathEndAnimationDuration(100);
        plv_pattern_patternlockview.setInStealthMode(false);
        plv_pattern_patternlockview.setTactileFeedbackEnabled(true);
        plv_pattern_patternlockview.setInputEnabled(true);
        // A four-digit PIN shows the PIN panel, but the pattern check runs after it, so when both
        // are stored the pattern panel wins; with neither, both panels keep their layout
        // visibility.
        if (SharedPrefs.contain(activity, "PinPassword") && !SharedPrefs.getString(activity, "PinPassword").isEmpty()) {
            if (SharedPrefs.getString(activity, "PinPassword").length() == 4) {
                cl_pre_pin.setVisibility(View.VISIBLE);
                cl_pre_pattern.setVisibility(View.INVISIBLE);
            }
        }
        if (SharedPrefs.contain(activity, "pattern_code") && !SharedPrefs.getString(activity, "pattern_code").isEmpty()) {
            if (SharedPrefs.getString(activity, "pattern_code").length() > 3) {
                cl_pre_pin.setVisibility(View.INVISIBLE);
                cl_pre_pattern.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViewListener() {
        // All keypad keys, clear and the forgot link share onClick; the recovery card's own
        // buttons get listeners in selectSecurityStep.
        plv_pattern_patternlockview.addPatternLockListener(mPatternLockViewListener);
        txt_forgot_password.setOnClickListener(this);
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

    private void initView() {
        // Every lookup goes through the overlay root, not the activity's content, because the
        // activity has none.
        cl_pre_pin = PreviewScreen.findViewById(R.id.cl_pre_pin);
        cl_pin_dot = PreviewScreen.findViewById(R.id.cl_pin_dot);
        cl_pre_pattern = PreviewScreen.findViewById(R.id.cl_pre_pattern);
        cl_lockView = PreviewScreen.findViewById(R.id.cl_lockView);
        forgot_card = PreviewScreen.findViewById(R.id.forgot_card);
        btn_pin_clear = PreviewScreen.findViewById(R.id.btn_pin_clear);
        plv_pattern_patternlockview = PreviewScreen.findViewById(R.id.plv_pattern_patternlockview);
        iv_pin_dot_1 = PreviewScreen.findViewById(R.id.iv_pin_dot_1);
        iv_pin_dot_2 = PreviewScreen.findViewById(R.id.iv_pin_dot_2);
        iv_pin_dot_3 = PreviewScreen.findViewById(R.id.iv_pin_dot_3);
        iv_pin_dot_4 = PreviewScreen.findViewById(R.id.iv_pin_dot_4);
        iv_main = PreviewScreen.findViewById(R.id.iv_main);
        txt_pre_time = PreviewScreen.findViewById(R.id.txt_pre_time);
        txt_pre_date = PreviewScreen.findViewById(R.id.txt_pre_date);
        txt_pin_pass_hint = PreviewScreen.findViewById(R.id.txt_pin_pass_hint);
        txt_pattern_pass_hint = PreviewScreen.findViewById(R.id.txt_pattern_pass_hint);
        txt_forgot_password = PreviewScreen.findViewById(R.id.txt_forgot_password);
        btn_pin_1 = PreviewScreen.findViewById(R.id.btn_pin_1);
        btn_pin_2 = PreviewScreen.findViewById(R.id.btn_pin_2);
        btn_pin_3 = PreviewScreen.findViewById(R.id.btn_pin_3);
        btn_pin_4 = PreviewScreen.findViewById(R.id.btn_pin_4);
        btn_pin_5 = PreviewScreen.findViewById(R.id.btn_pin_5);
        btn_pin_6 = PreviewScreen.findViewById(R.id.btn_pin_6);
        btn_pin_7 = PreviewScreen.findViewById(R.id.btn_pin_7);
        btn_pin_8 = PreviewScreen.findViewById(R.id.btn_pin_8);
        btn_pin_9 = PreviewScreen.findViewById(R.id.btn_pin_9);
        btn_pin_0 = PreviewScreen.findViewById(R.id.btn_pin_0);
        et_enteranswer = PreviewScreen.findViewById(R.id.et_enteranswer);
        im_remove = PreviewScreen.findViewById(R.id.im_remove);
        ln_submit = PreviewScreen.findViewById(R.id.ln_submit);
        ln_cancle = PreviewScreen.findViewById(R.id.ln_cancle);
        txt_submit = PreviewScreen.findViewById(R.id.txt_submit);
        txt_cancle = PreviewScreen.findViewById(R.id.txt_cancle);
        tv_msg = PreviewScreen.findViewById(R.id.tv_msg);
        tv_question = PreviewScreen.findViewById(R.id.tv_question);
        spinner = PreviewScreen.findViewById(R.id.spinner_d);
        tv_q = PreviewScreen.findViewById(R.id.tv_q);
        tv_a = PreviewScreen.findViewById(R.id.tv_a);
    }

    @Override
    public void onClick(View view) {
        // Digit keys act even while the recovery card is visible; only the forgot link and clear
        // check it.
        switch (view.getId()) {
            case R.id.txt_forgot_password:
                // A second tap while the card is already open is ignored, so its setup is not
                // redone.
                if(forgot_card.getVisibility()!=View.VISIBLE){
                    ForgotPassword();
                }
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
            case R.id.btn_pin_clear:
                if(forgot_card.getVisibility()!=View.VISIBLE){
                    onClear();
                }
                break;
        }
    }

    private void onClear() {
        // Does nothing on an empty entry; otherwise drops one digit and redraws the dots.
        if (codeString.length() > 0) {
            codeString = removeLastChar(codeString);
            setDotImagesState();
        }
    }

    private String removeLastChar(String s) {
        // Null and empty come back unchanged; "123" becomes "12".
        return (s == null || s.length() == 0) ? s : (s.substring(0, s.length() - 1));
    }

    /**
     * Colours the first n dots as selected and the rest white, where n is the entered length;
     * createPassword keeps n between 0 and 4.
     */
    private void setDotImagesState() {
        switch (codeString.length()) {
            case 0:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.white));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.white));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.white));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.white));
                break;
            case 1:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.white));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.white));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.white));
                break;
            case 2:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.white));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.white));
                break;
            case 3:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.white));
                break;
            case 4:
                iv_pin_dot_1.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_2.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_3.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                iv_pin_dot_4.setColorFilter(activity.getResources().getColor(R.color.selectPinDot));
                break;
        }
    }

    private void createPassword(String keycode) {
        // Appends only below four digits. For example, "123" plus "7" gives "1237", all four dots
        // fill, and the comparison below runs at once.
        if (codeString.length() < 4) {
            codeString = codeString + keycode;
            setDotImagesState();
        }
        if(codeString.length()==4){
            // A match unlocks; a mismatch empties the entry before redrawing, so all dots turn
            // white again after the shake.
            if (codeString.equalsIgnoreCase(SharedPrefs.getString(activity, "PinPassword"))) {
                dettachPinView();
            } else {
                codeString = "";
                shakeAnimationPin();
                setDotImagesState();
                // Only the first failure in this instance triggers the picture service.
                if (!checkNo) {
                    checkNo = true;
                    CheckAdminService.myInstance.TackPicService("Failed");
                }
            }
        }
    }

    /**
     * Only the first call does anything: the fields it nulls make any later call return early, and
     * they also keep onDestroy from removing the overlay a second time.
     */
    private void dettachPinView(){
        if(mWindowManager!=null && PreviewScreen!=null){
            mWindowManager.removeView(PreviewScreen);
            mWindowManager=null;
            mParams=null;
            mInflater=null;
            PreviewScreen=null;
        }else{
            return;
        }

        // Plays only when UnlockSound is true; the player releases itself when playback ends.
        if (SharedPrefs.contain(activity, "UnlockSound") && SharedPrefs.getBoolean(activity, "UnlockSound")) {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.unlock_sound);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        }

        // Skipped during recovery so the setup screen just started stays on top; otherwise a
        // new-task home intent leaves the user on the home screen.
        if(!isForgot){
            //return homescreen
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        // finish leads to onDestroy, which stops the clock and clears the static reference.
        SharedPrefs.savePref(activity, "LockEnable", false);
        finish();
    }

    /**
     * Verify mode is chosen only when both the question and answer keys exist and are non-empty;
     * every other case falls through to the toast and the new-question mode.
     */
    private void ForgotPassword() {
        Log.e("LockActivity-5", "ForgotPassword -> ");
        if (SharedPrefs.contain(activity, "backup_question") && SharedPrefs.contain(activity, "backup_answer")) {
            Log.e("LockActivity-6", "ForgotPassword -> '");
            if (SharedPrefs.getString(activity, "backup_question").isEmpty() || SharedPrefs.getString(activity, "backup_answer").isEmpty()) {
                Log.e("LockActivity-7", "ForgotPassword -> '");

            } else {
                Log.e("LockActivity-8", "ForgotPassword -> '");
                what = "forgot";
                selectSecurityStep(activity, what);
                return;
            }
        } else {
            Log.e("LockActivity-9", "ForgotPassword -> '");

        }
        Toast.makeText(activity, "your security question answers not find so please select your security question answers and forgot your password.", Toast.LENGTH_SHORT).show();
        what = "newPIN";
        selectSecurityStep(activity, what);
    }

    /**
     * Shows the recovery card and sets it up for the given mode. The parameter named activity
     * hides the static field inside this method. Click listeners set here replace any from an
     * earlier opening.
     */
    private void selectSecurityStep(Context activity, String what) {
        Log.e("Forgot Password", "selectSecurityStep -> Diloge is Creted");
        forgot_card.setVisibility(View.VISIBLE);
        et_enteranswer.setHint(R.string.answer_your_question);
        tv_q.setText(R.string.questions);
        tv_a.setText(R.string.answer);
        if (what.equals("forgot")) {
            ln_cancle.setVisibility(View.VISIBLE);
            tv_question.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            tv_msg.setText(R.string.provide_answer);
            et_enteranswer.setEnabled(true);
            txt_cancle.setText(R.string.cancel);
            txt_submit.setText(R.string.verify);
            // Values 1 to 5 follow the same order as the spinner list built below, so the question
            // shown here has the same text that was saved with that index. For example, choosing
            // the born-city entry saves index 5 and that string, and index 5 shows the same string
            // again. A value of 0 falls back to the food question.
            if (SharedPrefs.getInt(activity, "backup item") != 0) {
                if (SharedPrefs.getInt(activity, "backup item") == 1) {
                    tv_question.setText(R.string.fav_movie);
                }
                if (SharedPrefs.getInt(activity, "backup item") == 2) {
                    tv_question.setText(R.string.fav_food);
                }
                if (SharedPrefs.getInt(activity, "backup item") == 3) {
                    tv_question.setText(R.string.fav_actress);
                }
                if (SharedPrefs.getInt(activity, "backup item") == 4) {
                    tv_question.setText(R.string.lucky_number);
                }
                if (SharedPrefs.getInt(activity, "backup item") == 5) {
                    tv_question.setText(R.string.born_city);
                }
            } else {
                tv_question.setText(R.string.fav_food);
            }

        } else {
            // New-question mode: there is no cancel, and the answer field is enabled or disabled
            // by the spinner selection.
            ln_cancle.setVisibility(View.GONE);
            tv_question.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            tv_msg.setText(R.string.security_q);
            txt_submit.setText(R.string.submit);
        }

        et_enteranswer.requestFocus();

        List<String> categories = new ArrayList<String>();
        categories.add(activity.getString(R.string.select_your_questions));
        categories.add(activity.getString(R.string.fav_movie));
        categories.add(activity.getString(R.string.fav_food));
        categories.add(activity.getString(R.string.fav_actress));
        categories.add(activity.getString(R.string.lucky_number));
        categories.add(activity.getString(R.string.born_city));
        // A one-element array lets the listeners below write the chosen question text; it stays ""
        // until a spinner selection arrives.
        final String[] Question = {""};

        // The watcher of an earlier opening goes first, so only one stays on the field.
        et_enteranswer.removeTextChangedListener(answerWatcher);
        et_enteranswer.addTextChangedListener(answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {



                // Any edit to the answer turns the submit label white.
                txt_submit.setTextColor(activity.getResources().getColor(R.color.white));


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Empties the answer field without closing the card.
        im_remove.setOnClickListener(v -> {
            et_enteranswer.getText().clear();
        });


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_layout, categories);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are ignored while the spinner is hidden, that is, in verify mode.
                if (spinner.getVisibility() == View.VISIBLE) {
                    et_enteranswer.getText().clear();
                    Question[0] = parent.getItemAtPosition(position).toString();
                    mQPosition = position;
                    // Position 0 is the prompt entry: the answer field is disabled and "none"
                    // makes submit refuse.
                    if (position == 0) {
                        et_enteranswer.setEnabled(false);
                        Question[0] = "none";
                    } else {
                        et_enteranswer.setEnabled(true);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only reachable in verify mode, the only mode that shows cancel; it clears the field
        // error and closes the card.
        ln_cancle.setOnClickListener(v -> {
            et_enteranswer.setError(null);
            forgot_card.setVisibility(View.GONE);
            Log.e("CheckErroe", "CheckErroe--10");
        });

        ln_submit.setOnClickListener(v -> {
            // New-question mode needs a real question and an answer of at least five characters:
            // "pizza" passes and "pie" is rejected. The length is checked before trimming, but the
            // trimmed answer is what gets saved.
            if (spinner.getVisibility() == View.VISIBLE) {
                if (Question[0].equals("none")) {
                    Toast.makeText(activity, R.string.please_select_questions, Toast.LENGTH_SHORT).show();
                    return;
                } else if (et_enteranswer.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.please_enter_answer, Toast.LENGTH_SHORT).show();
                    return;
                } else if (et_enteranswer.getText().toString().length() < 5) {
                    Toast.makeText(activity, R.string.password_more_than_five, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (what.equals("newPIN")) {
                        SharedPrefs.save(activity, "backup item", mQPosition);
                        setForgotNew(Question[0], et_enteranswer.getText().toString().trim());
                    } else {
                        // With the spinner visible in verify mode, submit does nothing and the
                        // card stays open.
                        return;
                    }
                }
            } else {
                if (et_enteranswer.getText().toString().equals("")) {
                    Toast.makeText(activity, R.string.please_enter_answer, Toast.LENGTH_SHORT).show();
                    et_enteranswer.setError("Please enter answer");
                    return;
                } else if (et_enteranswer.getText().toString().length() < 5) {
                    // Answers shorter than five characters are rejected as a mismatch without
                    // reading the stored answer.
                    et_enteranswer.setError("Doesn't match");
                    return;
                } else {
                    if (what.equals("forgot")) {
                        // Both checks ignore case, and only the entered answer is trimmed, so a
                        // stored "Paris" matches an entered " paris ".
                        if (tv_question.getText().toString().equalsIgnoreCase(SharedPrefs.getString(activity, "backup_question")) && SharedPrefs.getString(activity, "backup_answer").equalsIgnoreCase(et_enteranswer.getText().toString().trim())) {
                            getForgotOld();
                        } else {
                            et_enteranswer.setError("Doesn't match");
                            et_enteranswer.setText("");
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
            // Reached only after a successful save or verification.
            forgot_card.setVisibility(View.GONE);
        });
    }

    /**
     * Saves the new question and answer, then opens the setup screen for whichever panel is
     * showing. If neither panel is visible, the answers are saved but nothing opens and the lock
     * stays.
     */
    private void setForgotNew(String question, String answer) {
        SharedPrefs.save(activity, "backup_question", question);
        SharedPrefs.save(activity, "backup_answer", answer);
        if (cl_pre_pin.getVisibility() == View.VISIBLE) {
            // Set before dettachPinView so it skips the home intent and the setup screen stays in
            // front.
            isForgot = true;
            final Intent intent = new Intent(this, PinPasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            dettachPinView();
        } else if (cl_pre_pattern.getVisibility() == View.VISIBLE) {
            isForgot = true;
            final Intent intent = new Intent(this, PatternPasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            dettachPinView();
        }
    }

    /**
     * Same routing as setForgotNew but saves nothing, since the saved answer was just verified.
     */
    private void getForgotOld() {
        if (cl_pre_pin.getVisibility() == View.VISIBLE) {
            isForgot = true;
            final Intent intent = new Intent(this, PinPasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            dettachPinView();
        } else if (cl_pre_pattern.getVisibility() == View.VISIBLE) {
            isForgot = true;
            final Intent intent = new Intent(this, PatternPasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            dettachPinView();
        }
    }

    /**
     * Shakes the pattern grid to signal a rejected pattern.
     */
    private void shakeAnimationPattern() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_pattern);
        plv_pattern_patternlockview.startAnimation(shakeAnimation);
    }

    /**
     * Shakes the PIN dot row to signal a wrong PIN.
     */
    private void shakeAnimationPin() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        cl_pin_dot.startAnimation(shakeAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("LockActivity-11", "onResume -> ");
        // Skipped on the first resume because intAllScreen already set the window manager; in this
        // class the field becomes null only in dettachPinView.
        if(mWindowManager==null){
            mWindowManager = (WindowManager) getBaseContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.addView(PreviewScreen,mParams);
        }
    }
}
