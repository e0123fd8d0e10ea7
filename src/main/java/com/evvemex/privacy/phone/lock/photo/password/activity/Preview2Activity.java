/*
 * Shows a read-only preview of the lock screen built from saved preferences. It sets the
 * background, a clock and date in the chosen font, and, if enabled, two-character hints of the
 * stored PIN or pattern. Below that it shows either the PIN panel or a 3x3 pattern view that
 * accepts no input. onCreate finds the views, and initViewAction reads the preferences and starts
 * clockTask. clockTask reposts itself through clockHandler every second until onDestroy removes
 * it.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Preview2Activity extends AppCompatActivity implements View.OnClickListener {
    private ConstraintLayout cl_pre_pin, cl_pre_pattern, cl_lockView;
    private PatternLockView plv_pattern_patternlockview;
    private ImageView iv_main;
    private TextView txt_pre_time, txt_pre_date, txt_forgot_password;
    /**
     * Set to this instance in onCreate; used as context for SharedPrefs, asset loading and Share.
     */
    private Preview2Activity activity;
    private TextView txt_pin_pass_hint, txt_pattern_pass_hint;
    /**
     * Font file name under the assets "font/" folder; empty means helvetica_bold.ttf is used.
     */
    String fontName = "";
    /**
     * Parsed from the "number" preference; only element 1 is read here, for the log line.
     */
    String[] styleNumber;

    /**
     * Creates the typeface from assets on every call and applies it to the time text only; the
     * date keeps its own font.
     */
    private void SetDateAndTimeTextStyle() {
        Typeface type;
        if (!fontName.isEmpty()) {
            type = Typeface.createFromAsset(activity.getAssets(), "font/" + fontName);
        } else {
            type = Typeface.createFromAsset(activity.getAssets(), "font/helvetica_bold.ttf");
        }
        txt_pre_time.setTypeface(type);
    }

    private void initView() {
        cl_pre_pin = findViewById(R.id.cl_pre_pin);
        cl_pre_pattern = findViewById(R.id.cl_pre_pattern);
        cl_lockView = findViewById(R.id.cl_lockView);
        plv_pattern_patternlockview = findViewById(R.id.plv_pattern_patternlockview);
        iv_main = findViewById(R.id.iv_main);
        txt_pre_time = findViewById(R.id.txt_pre_time);
        txt_pre_date = findViewById(R.id.txt_pre_date);
        txt_pin_pass_hint = findViewById(R.id.txt_pin_pass_hint);
        txt_pattern_pass_hint = findViewById(R.id.txt_pattern_pass_hint);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);
    }

    private void initViewAction() {
        cl_lockView.setVisibility(View.VISIBLE);

        Share.setBackground(activity, iv_main);

        // "number" holds a JSON array of strings decoded by Gson; logging styleNumber[1] requires
        // at least two elements.
        if (SharedPrefs.contain(activity, "number")) {
            if (!SharedPrefs.getString(activity, "number").isEmpty()) {
                String Result = SharedPrefs.getString(activity, "number");
                Gson gson = new Gson();
                Type type = new TypeToken<String[]>() {
                }.getType();
                styleNumber = gson.fromJson(Result, type);
                Log.e("LockActivity-1000", "initViewAction -> styleNumber -> " + styleNumber[1]);
            }
        }

        if (SharedPrefs.contain(activity, "fontStyle2")) {
            if (!SharedPrefs.getString(activity, "fontStyle2").isEmpty()) {
                fontName = SharedPrefs.getString(activity, "fontStyle2");

            }
        }
        if (SharedPrefs.contain(activity, "fontStyle")) {
            if (SharedPrefs.getInt(activity, "fontStyle") != 0) {
                SharedPrefs.getInt(activity, "fontStyle");
            }
        }

        // Clock and date are hidden only when DateAndTime exists and is false; a missing key shows
        // them.
        if (SharedPrefs.contain(activity, "DateAndTime") && !SharedPrefs.getBoolean(activity, "DateAndTime")) {
            txt_pre_time.setVisibility(View.INVISIBLE);
            txt_pre_date.setVisibility(View.INVISIBLE);
        } else {
            txt_pre_time.setVisibility(View.VISIBLE);
            txt_pre_date.setVisibility(View.VISIBLE);
        }

        // Hints appear only when UnlockHint exists and is true; each is the first two characters
        // of the stored secret, e.g. PIN "1234" shows "Password Hint :- 12", so a stored value
        // needs at least two characters.
        if (SharedPrefs.contain(activity, "UnlockHint")) {
            if (SharedPrefs.getBoolean(activity, "UnlockHint")) {
                txt_pin_pass_hint.setVisibility(View.VISIBLE);
                txt_pattern_pass_hint.setVisibility(View.VISIBLE);
                if (SharedPrefs.contain(activity, "PinPassword") && !SharedPrefs.getString(activity, "PinPassword").isEmpty()) {
                    String passwordHint = SharedPrefs.getString(activity, "PinPassword").substring(0, 2);
                    txt_pin_pass_hint.setText("Password Hint :- " + passwordHint);
                }

                if (SharedPrefs.contain(activity, "pattern_code") && !SharedPrefs.getString(activity, "pattern_code").isEmpty()) {
                    String passwordHint = SharedPrefs.getString(activity, "pattern_code").substring(0, 2);
                    txt_pattern_pass_hint.setText("Password Hint :- " + passwordHint);
                }
            } else {
                txt_pin_pass_hint.setVisibility(View.INVISIBLE);
                txt_pattern_pass_hint.setVisibility(View.INVISIBLE);
            }
        } else {
            txt_pin_pass_hint.setVisibility(View.INVISIBLE);
            txt_pattern_pass_hint.setVisibility(View.INVISIBLE);
        }

        Calendar c = Calendar.getInstance();
        // "hh" is a 12-hour field with no AM/PM marker, so 14:05 displays as "02:05"; the date
        // shows full weekday, full month name and two-digit day.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm");
        SimpleDateFormat df2 = new SimpleDateFormat("EEEE, MMMM dd");
        String formattedDate = df.format(c.getTime());
        String formattedDate2 = df2.format(c.getTime());
        txt_pre_time.setText(formattedDate);
        txt_pre_date.setText(formattedDate2);
        SetDateAndTimeTextStyle();
        // First refresh comes one second later; from then on clockTask schedules itself.
        clockHandler.postDelayed(clockTask, 1000);

        // A 3x3 grid with input disabled, so the preview cannot be drawn on.
        plv_pattern_patternlockview.setDotCount(3);
        plv_pattern_patternlockview.setDotNormalSize((int) ResourceUtils.getDimensionInPx(Preview2Activity.this, R.dimen.pattern_lock_dot_size));
        plv_pattern_patternlockview.setPathWidth((int) ResourceUtils.getDimensionInPx(Preview2Activity.this, R.dimen.pattern_lock_path_width));
        plv_pattern_patternlockview.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        plv_pattern_patternlockview.setDotAnimationDuration(150);
        plv_pattern_patternlockview.setPathEndAnimationDuration(100);
        plv_pattern_patternlockview.setInStealthMode(false);
        plv_pattern_patternlockview.setTactileFeedbackEnabled(true);
        plv_pattern_patternlockview.setInputEnabled(false);
        // PIN panel is chosen when the stored PIN is exactly four characters.
        if (SharedPrefs.contain(activity, "PinPassword") && !SharedPrefs.getString(activity, "PinPassword").isEmpty() && SharedPrefs.getString(activity, "PinPassword").length() == 4) {
            cl_pre_pin.setVisibility(View.VISIBLE);
            cl_pre_pattern.setVisibility(View.INVISIBLE);
        }
        // Checked after the PIN test, so a pattern longer than three characters overrides the PIN
        // panel when both are stored; if neither test passes, both panels keep their layout
        // visibility.
        if (SharedPrefs.contain(activity, "pattern_code") && !SharedPrefs.getString(activity, "pattern_code").isEmpty() && SharedPrefs.getString(activity, "pattern_code").length() > 3) {
            cl_pre_pin.setVisibility(View.INVISIBLE);
            cl_pre_pattern.setVisibility(View.VISIBLE);
        }
    }

    private void initViewListener() {
        // Clicks reach onClick, which reads the view id and takes no further action.
        txt_forgot_password.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Assigned before initViewAction, which uses it for every preference lookup.
        activity = Preview2Activity.this;
        initView();
        initViewAction();
        initViewListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending clockTask so the self-reposting loop stops with the activity.
        clockHandler.removeCallbacks(clockTask);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final Handler clockHandler = new Handler();
    // Refreshes the preview clock every second
    private Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            // Repeats initViewAction's formatting, reloads the typeface each tick, then reposts
            // itself one second later.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("hh:mm");
            SimpleDateFormat df2 = new SimpleDateFormat("EEEE, MMMM dd");
            String formattedDate = df.format(c.getTime());
            String formattedDate2 = df2.format(c.getTime());
            txt_pre_time.setText(formattedDate);
            txt_pre_date.setText(formattedDate2);
            SetDateAndTimeTextStyle();
            clockHandler.postDelayed(clockTask, 1000);
        }
    };

}
