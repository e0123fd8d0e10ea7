package com.evvemex.privacy.phone.lock.photo.password.rateandfeedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

/**
 * The rating prompt and the store link. A rating of 4 or 5 stars reports 1 to the listener, a
 * lower one 0; the caller decides what follows (store or feedback).
 */
public class RateDialog {

    public interface OnRateListener {
        void onRate(int result);
    }

    public static void ratingDialog(Activity activity, OnRateListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(0f);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("If you enjoy this app, please rate it.")
                .setView(layout)
                .setPositiveButton("Submit", null)
                .setNegativeButton("Not Now", (dialogInterface, which) -> dialogInterface.dismiss())
                .create();
        dialog.show();

        // Set after show so that Submit without a rating keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            float rating = ratingBar.getRating();
            Log.e("RateDialog", "ratingDialog -> rating " + rating);
            if (rating <= 0) {
                Toast.makeText(activity, "Please select a rating.", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            listener.onRate(rating >= 4 ? 1 : 0);
        });
    }

    /**
     * Stores the rate flag first, so the prompt stops even if no store app handles the intent,
     * then opens the store page (the web page when no store app is there).
     */
    public static void rate_app(Activity act) {
        SharedPrefs.savePref(act, "com.evvemex.privacy.phone.lock.photo.password.IsGiveRate", true);
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
            act.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + act.getPackageName()));
            act.startActivity(marketIntent);
        }
    }
}
