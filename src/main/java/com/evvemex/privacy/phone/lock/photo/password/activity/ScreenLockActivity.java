/*
 * Serves as a menu that sends the user to set a PIN or a pattern, to open the lock settings, or to
 * open a preview. Each time the screen resumes it re-reads the stored PIN and pattern to set
 * checkBackUpPass. Once that flag is set, the PIN and pattern tiles stop opening the setup screens
 * directly and route to OneTimeBackupActivity, which is allowed only while the SetLockScreen
 * preference is true. The same flag also decides whether preview may open. All debounced buttons
 * share one click timestamp, and the ad placeholder is either filled or hidden on every resume.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.NativeAdvanceHelper2;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

public class ScreenLockActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set true in onResume when the stored PIN is exactly 4 characters or the stored pattern is
     * longer than 3. Nothing in this class sets it back to false, so once true it stays true for
     * this instance.
     */
    private boolean checkBackUpPass = false;
    private boolean EnabalLock = false;
    /**
     * One elapsedRealtime timestamp in milliseconds shared by four buttons, so a tap on any of
     * them blocks taps on all of them for 1000 ms. Starting at 0 lets the first tap through once
     * the device has been up for more than a second.
     */
    private Long mLastClickTime = 0L;
    private FrameLayout fl_adplaceholder;
    private ImageView iv_acty_back, iv_pin_pass, iv_pattern_pass, iv_setting_lock, iv_preview;
    /**
     * Assigned to this in onCreate and used as the Context for prefs, intents and toasts; onResume
     * depends on it already being set.
     */
    private ScreenLockActivity activity;

    private void initView() {
        iv_pin_pass = findViewById(R.id.iv_pin_pass);
        iv_pattern_pass = findViewById(R.id.iv_pattern_pass);
        iv_setting_lock = findViewById(R.id.iv_setting_lock);

        iv_acty_back = findViewById(R.id.iv_acty_back);
        iv_preview = findViewById(R.id.iv_preview);
        fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
    }

    private void initViewAction() {

    }

    private void initViewListener() {
        iv_pin_pass.setOnClickListener(this);
        iv_pattern_pass.setOnClickListener(this);
        iv_setting_lock.setOnClickListener(this);

        iv_preview.setOnClickListener(this);
        iv_acty_back.setOnClickListener(this);


    }

    /**
     * With a password already recorded, the pattern tile opens OneTimeBackupActivity with two
     * extras that tag the request as a backup password for the pattern. It also needs
     * SetLockScreen to read true, or it only shows a toast. Without a recorded password it opens
     * PatternPasswordActivity directly.
     */
    private void onPatternPassword() {
        Intent intent;
        if (checkBackUpPass) {
            if (SharedPrefs.contain(activity, "SetLockScreen") && SharedPrefs.getBoolean(activity, "SetLockScreen")) {
                intent = new Intent(activity, OneTimeBackupActivity.class);
                intent.putExtra("checkVoicePass", "BackupPassword");
                intent.putExtra("checkBackUpPass", "PatternPassword");
            } else {
                Toast.makeText(activity, "Please enable custom lock screen first in screen lock settings", Toast.LENGTH_SHORT).show();

                // Leaving here skips startActivity, since intent is never assigned on this path.
                return;
            }
        } else {
            intent = new Intent(activity, PatternPasswordActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Mirrors onPatternPassword, except the checkBackUpPass extra is PinPassword and the direct
     * target is PinPasswordActivity.
     */
    private void onPinPassword() {
        Intent intent;
        if (checkBackUpPass) {
            if (SharedPrefs.contain(activity, "SetLockScreen") && SharedPrefs.getBoolean(activity, "SetLockScreen")) {
                intent = new Intent(activity, OneTimeBackupActivity.class);
                intent.putExtra("checkVoicePass", "BackupPassword");
                intent.putExtra("checkBackUpPass", "PinPassword");
            } else {
                Toast.makeText(activity, "Please enable custom lock screen first in screen lock settings", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            intent = new Intent(activity, PinPasswordActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The back button has no time guard; the other four cases each check and refresh
        // mLastClickTime before acting.
        switch (view.getId()) {
            case R.id.iv_acty_back:
                onBackPressed();
                break;

            case R.id.iv_pin_pass:
                // Example: a PIN tap at 5000 ms stores 5000. A pattern tap at 5600 gives 600 <
                // 1000 and is ignored without updating the stamp. A tap at 6100 gives 1100 and
                // goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onPinPassword();
                break;
            case R.id.iv_pattern_pass:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                onPatternPassword();
                break;
            case R.id.iv_setting_lock:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                intent = new Intent(activity, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.iv_preview:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Preview opens only after a PIN or pattern has been recorded, as judged by
                // onResume.
                if (checkBackUpPass) {
                    intent = new Intent(activity, Preview2Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    Toast.makeText(activity, "Please Set Pin Or Pattern Password First.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_lock);
        activity = this;

        initView();
        initViewAction();
        initViewListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The PIN counts only at exactly 4 characters: 1234 sets the flag, while 123 or 12345 do
        // not. The pattern check below accepts any length above 3, so 4 characters pass and 3
        // fail. Either check alone is enough to set the flag.
        if (SharedPrefs.contain(activity, "PinPassword") && !SharedPrefs.getString(activity, "PinPassword").isEmpty()) {
            if (SharedPrefs.getString(activity, "PinPassword").length() == 4) {
                checkBackUpPass = true;
            }
        }

        if (SharedPrefs.contain(activity, "pattern_code") && !SharedPrefs.getString(activity, "pattern_code").isEmpty()) {
            if (SharedPrefs.getString(activity, "pattern_code").length() > 3) {
                checkBackUpPass = true;
            }
        }

        // Runs on every resume, so an ad is loaded again each time the screen returns; otherwise
        // the placeholder is set to GONE so it takes no layout space.
        if (Share.isNeedToAdShow(activity)) {
            NativeAdvanceHelper2.loadAd(activity, findViewById(R.id.fl_adplaceholder));
        } else {
            fl_adplaceholder.setVisibility(View.GONE);
        }
    }

}
