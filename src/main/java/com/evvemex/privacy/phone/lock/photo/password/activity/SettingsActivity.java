/*
 * Provides lock-screen settings with four on/off rows (date and time, unlock hint, unlock sound,
 * custom lock), two rows that open other screens, and a back button. Each on/off row is a pair of
 * uncheck and check icons, and exactly one of each pair is visible. initViewAction sets that
 * visibility from SharedPrefs once in onCreate. A tap reads the current state from which icon is
 * visible, swaps the icons and saves the new boolean. Turning the custom lock on requires a saved
 * PIN or pattern; that check is computed once into CheckScreenPassword. onResume loads ads when
 * Share allows it.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * INVISIBLE rather than GONE keeps each icon's layout space. The handlers treat a visible
     * uncheck icon as the off state.
     */
    private ImageView iv_acty_back, iv_setting_date_time_uncheck, iv_setting_date_time_check,
            iv_setting_unlockhint_uncheck, iv_setting_unlockhint_check, iv_setting_unlocksound_uncheck, iv_setting_unlocksound_check,
            iv_setting_lock_uncheck, iv_setting_lock_check;
    private LinearLayout ll_setting_date_time, ll_setting_background, ll_setting_unlockhint, ll_setting_unlocksound, ll_setting_fontstyle, ll_setting_lock;
    private SettingsActivity activity;
    /**
     * Computed only by initViewAction during onCreate and never refreshed in onResume. A PIN or
     * pattern saved while this screen sits on the back stack is not seen until the activity is
     * recreated.
     */
    private boolean CheckScreenPassword = false;

    private void initView() {

        ll_setting_date_time = findViewById(R.id.ll_setting_date_time);
        ll_setting_background = findViewById(R.id.ll_setting_background);
        ll_setting_unlockhint = findViewById(R.id.ll_setting_unlockhint);
        ll_setting_unlocksound = findViewById(R.id.ll_setting_unlocksound);
        ll_setting_fontstyle = findViewById(R.id.ll_setting_fontstyle);
        ll_setting_lock = findViewById(R.id.ll_setting_lock);


        iv_setting_date_time_uncheck = findViewById(R.id.iv_setting_date_time_uncheck);
        iv_setting_date_time_check = findViewById(R.id.iv_setting_date_time_check);
        iv_setting_unlockhint_uncheck = findViewById(R.id.iv_setting_unlockhint_uncheck);
        iv_setting_unlockhint_check = findViewById(R.id.iv_setting_unlockhint_check);
        iv_setting_unlocksound_uncheck = findViewById(R.id.iv_setting_unlocksound_uncheck);
        iv_setting_unlocksound_check = findViewById(R.id.iv_setting_unlocksound_check);
        iv_setting_lock_uncheck = findViewById(R.id.iv_setting_lock_uncheck);
        iv_setting_lock_check = findViewById(R.id.iv_setting_lock_check);

        iv_acty_back = findViewById(R.id.iv_acty_back);
    }

    /**
     * Must run after initView, because it sets visibility on the views found there.
     */
    private void initViewAction() {
        // DateAndTime defaults to on: only a present key holding false shows unchecked, and a
        // missing key shows checked. The three settings below default to off, since each needs its
        // key present and true.
        if (SharedPrefs.contain(activity, "DateAndTime") && !SharedPrefs.getBoolean(activity, "DateAndTime")) {
            iv_setting_date_time_uncheck.setVisibility(View.VISIBLE);
            iv_setting_date_time_check.setVisibility(View.INVISIBLE);
        } else {
            iv_setting_date_time_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_date_time_check.setVisibility(View.VISIBLE);
        }

        if (SharedPrefs.contain(activity, "UnlockHint") && SharedPrefs.getBoolean(activity, "UnlockHint")) {
            iv_setting_unlockhint_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_unlockhint_check.setVisibility(View.VISIBLE);
        } else {
            iv_setting_unlockhint_uncheck.setVisibility(View.VISIBLE);
            iv_setting_unlockhint_check.setVisibility(View.INVISIBLE);
        }

        if (SharedPrefs.contain(activity, "UnlockSound") && SharedPrefs.getBoolean(activity, "UnlockSound")) {
            iv_setting_unlocksound_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_unlocksound_check.setVisibility(View.VISIBLE);
        } else {
            iv_setting_unlocksound_uncheck.setVisibility(View.VISIBLE);
            iv_setting_unlocksound_check.setVisibility(View.INVISIBLE);
        }

        // Logs the value that getBoolean returns even when the key is absent.
        Log.e("Alex", "initViewAction -> " + SharedPrefs.getBoolean(activity, "SetLockScreen"));
        if (SharedPrefs.contain(activity, "SetLockScreen") && SharedPrefs.getBoolean(activity, "SetLockScreen")) {
            iv_setting_lock_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_lock_check.setVisibility(View.VISIBLE);
        } else {
            iv_setting_lock_uncheck.setVisibility(View.VISIBLE);
            iv_setting_lock_check.setVisibility(View.INVISIBLE);

        }
        // Same rules as ScreenLockActivity.onResume: the PIN must be exactly 4 characters, or the
        // pattern longer than 3.
        if (SharedPrefs.contain(activity, "PinPassword") && !SharedPrefs.getString(activity, "PinPassword").isEmpty()) {
            if (SharedPrefs.getString(activity, "PinPassword").length() == 4) {
                CheckScreenPassword = true;
            }
        }

        if (SharedPrefs.contain(activity, "pattern_code") && !SharedPrefs.getString(activity, "pattern_code").isEmpty()) {
            if (SharedPrefs.getString(activity, "pattern_code").length() > 3) {
                CheckScreenPassword = true;
            }
        }

    }

    private void initViewListener() {
        ll_setting_date_time.setOnClickListener(this);
        ll_setting_background.setOnClickListener(this);
        ll_setting_unlockhint.setOnClickListener(this);
        ll_setting_unlocksound.setOnClickListener(this);
        ll_setting_fontstyle.setOnClickListener(this);

        iv_acty_back.setOnClickListener(this);
        ll_setting_lock.setOnClickListener(this);
    }

    /**
     * Opens without the slide transition used by the font style row.
     */
    private void onBackGround() {
        Log.e("SettingActivity", "onBackGround -> ");
        startActivity(new Intent(this, BackgroundActivity.class));
    }

    /**
     * The icons and the preference change together on each tap, so the next onCreate, which reads
     * only the preference, shows the same state.
     */
    private void onDateAndTime() {
        if (iv_setting_date_time_uncheck.getVisibility() == View.VISIBLE) {
            iv_setting_date_time_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_date_time_check.setVisibility(View.VISIBLE);
            SharedPrefs.savePref(activity, "DateAndTime", true);
        } else {
            iv_setting_date_time_uncheck.setVisibility(View.VISIBLE);
            iv_setting_date_time_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "DateAndTime", false);
        }
    }


    private void onFontStyle() {

        startActivity(new Intent(activity, FontStyleActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    /**
     * Turning the lock on needs CheckScreenPassword and otherwise only shows a toast; turning it
     * off is always allowed. ScreenLockActivity reads SetLockScreen to allow its backup-password
     * flow.
     */
    private void onSetLockScreen() {

        if (iv_setting_lock_uncheck.getVisibility() == View.VISIBLE) {
            if (CheckScreenPassword) {
                iv_setting_lock_uncheck.setVisibility(View.INVISIBLE);
                iv_setting_lock_check.setVisibility(View.VISIBLE);
                SharedPrefs.savePref(activity, "SetLockScreen", true);
            } else {
                Toast.makeText(activity, "Set Screen Lock First.", Toast.LENGTH_SHORT).show();
            }

        } else {
            iv_setting_lock_uncheck.setVisibility(View.VISIBLE);
            iv_setting_lock_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "SetLockScreen", false);
        }

    }

    /**
     * Same toggle pattern as onDateAndTime, stored under UnlockHint.
     */
    private void onUnlockHint() {
        if (iv_setting_unlockhint_uncheck.getVisibility() == View.VISIBLE) {
            iv_setting_unlockhint_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_unlockhint_check.setVisibility(View.VISIBLE);
            SharedPrefs.savePref(activity, "UnlockHint", true);
        } else {
            iv_setting_unlockhint_uncheck.setVisibility(View.VISIBLE);
            iv_setting_unlockhint_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "UnlockHint", false);
        }

    }

    /**
     * Same toggle pattern, stored under UnlockSound.
     */
    private void onUnlockSound() {
        if (iv_setting_unlocksound_uncheck.getVisibility() == View.VISIBLE) {
            iv_setting_unlocksound_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_unlocksound_check.setVisibility(View.VISIBLE);
            SharedPrefs.savePref(activity, "UnlockSound", true);
        } else {
            iv_setting_unlocksound_uncheck.setVisibility(View.VISIBLE);
            iv_setting_unlocksound_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "UnlockSound", false);
        }
    }

    @Override
    public void onClick(View view) {

        // Every tap is handled with no time guard, so each tap on a toggle row flips it once.
        switch (view.getId()) {
            case R.id.iv_acty_back:
                onBackPressed();
                break;
            case R.id.ll_setting_date_time:

                onDateAndTime();

                break;
            case R.id.ll_setting_background:

                onBackGround();


                break;

            case R.id.ll_setting_unlockhint:
                onUnlockHint();

                break;
            case R.id.ll_setting_unlocksound:

                onUnlockSound();

                break;
            case R.id.ll_setting_fontstyle:


                onFontStyle();

                break;
            case R.id.ll_setting_lock:
                onSetLockScreen();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must be set before initViewAction, which passes it to SharedPrefs.
        activity = this;

        // Order matters: initView finds the views, initViewAction reads prefs and sets their
        // visibility, and then initViewListener attaches the click handlers.
        initView();
        initViewAction();
        initViewListener();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so both ad calls repeat each time the screen comes back to the
        // front.
        if (Share.isNeedToAdShow(activity)) {
            Share.LoadAds(activity);
            Share.loadGiftAd(activity);
        }
    }
}
