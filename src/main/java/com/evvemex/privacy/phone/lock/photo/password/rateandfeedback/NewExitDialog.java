/*
 * A single shared instance shows an exit confirmation dialog that may hold a native ad, and keeps
 * per-key counters in shared preferences to decide when a rate prompt is due.
 * openExitDialogWithNativeAd builds a new Dialog on each call and stores it in the shared field,
 * which Dismiss and rate_app then act on. rate_app calls dismiss on that field directly, so a
 * dialog must have been opened first.
 */
package com.evvemex.privacy.phone.lock.photo.password.rateandfeedback;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.DisplayMetricsHandler;
import com.evvemex.privacy.phone.lock.photo.password.utils.NativeAdvanceHelper2;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

public class NewExitDialog {
    private static NewExitDialog instance;

    /**
     * Creates the instance lazily, checking again inside the class lock so that threads passing
     * the first check together build only one.
     */
    public static NewExitDialog getInstance() {
        if (instance == null) {
            synchronized (NewExitDialog.class) {
                if (instance == null)
                    instance = new NewExitDialog();
            }
        }
        return instance;
    }

    private Dialog dialog;

    private void rate_app(Activity act) {
        dialog.dismiss();
        RateDialog.rate_app(act);
    }



    /**
     * Returns true on every path and closes the dialog only when the activity is non-null and a
     * dialog is currently showing.
     */
    public boolean Dismiss(Activity activity) {
        if (activity != null) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    return true;
                }
            }

            return true;
        } else {
            return true;
        }

    }


    /**
     * For a new key, the first call stores 1 and later calls add one while the value is below 4,
     * so calls two to four return false. The fifth call sees 4, pins the value at 5 and returns
     * true unless the rating flag key exists. Every call after that also returns true until that
     * flag is saved.
     */
    public boolean IsNeedToOpenRateDialog(Activity act, String name) {


        if (SharedPrefs.contain(act, name)) {
            if (SharedPrefs.getInt(act, name) >= 4) {
                SharedPrefs.save(act, name, 5);

                if (!SharedPrefs.contain(act, "com.evvemex.privacy.phone.lock.photo.password.IsGiveRate")) {
                    return true;

                } else {
                    return false;
                }
            } else {
                SharedPrefs.save(act, name, SharedPrefs.getInt(act, name) + 1);

                Log.e("TAG", "IsNeedToOpenRateDialog: " + name + " -> " + SharedPrefs.getInt(act, name));
                return false;
            }
        } else {

            SharedPrefs.save(act, name, 1);
            return false;
        }


    }

    public void openExitDialogWithNativeAd(Activity act, String tag) {
        if (!act.isFinishing()) {
            dialog = new Dialog(act);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.choose_category_alert1);

            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            Button btnNo = dialog.findViewById(R.id.btn_no);
            Button btnYes = dialog.findViewById(R.id.btn_yes);
            FrameLayout fl_add = dialog.findViewById(R.id.fl_add);
            // When no ad should show, the container is set to GONE so it takes no space in the
            // dialog.
            if (Share.isNeedToAdShow(act)) {
                NativeAdvanceHelper2.loadAd(act, fl_add);
            } else {
                dialog.findViewById(R.id.fl_add).setVisibility(View.GONE);
            }

            // if button is clicked, close the custom dialog
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // A non-empty tag makes Yes only close the dialog and leave the activity
                    // running.
                    if (tag.equals("")) {
                        act.finish();
                        act.finishAffinity();
                        // finishAndRemoveTask exists only from API 21, so older devices stop after
                        // finishAffinity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            act.finishAndRemoveTask();
                        }
                    }

                }
            });
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // The width is 90% of the screen width, so 1080 px gives 972, and the height wraps the
            // content.
            window.setLayout((int) (0.9 * DisplayMetricsHandler.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);

            if (!dialog.isShowing()) {
                dialog.show();

            }
        }

    }
}
