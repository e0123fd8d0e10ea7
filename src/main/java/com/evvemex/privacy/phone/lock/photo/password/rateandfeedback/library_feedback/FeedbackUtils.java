/*
 * Builds a feedback dialog in code around a multi-line text box. Its Send handler is attached
 * after show so it can keep the dialog open while the trimmed text is empty. Non-empty text goes
 * to a chooser of mail apps, with a fixed recipient and a subject built from the app name; if no
 * app takes it, a toast says so.
 */
package com.evvemex.privacy.phone.lock.photo.password.rateandfeedback.library_feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evvemex.privacy.phone.lock.photo.password.R;

/**
 * A feedback box whose text goes out as an e-mail through the user's mail app.
 */
public class FeedbackUtils {

    private static final String FEEDBACK_EMAIL = "feedback@example.com";

    public static void FeedbackDialog(Activity activity) {
        // A finishing activity can no longer host a dialog window, so nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        // 16 dp turned into pixels; at density 2.0 this is 32 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        EditText et_feedback = new EditText(activity);
        et_feedback.setHint("Write your feedback here");
        et_feedback.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_feedback.setMinLines(3);
        et_feedback.setGravity(Gravity.TOP | Gravity.START);
        layout.addView(et_feedback, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Feedback")
                .setMessage("Tell us what we can do better.")
                .setView(layout)
                .setPositiveButton("Send", null)
                .setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss())
                .create();
        dialog.show();

        // Set after show so that Send with an empty box keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            // Trimming means text made only of spaces or line breaks counts as empty.
            String feedback = et_feedback.getText().toString().trim();
            if (feedback.isEmpty()) {
                Toast.makeText(activity, "Please write your feedback.", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            // ACTION_SENDTO with a bare "mailto:" matches only mail apps; the recipient travels in
            // EXTRA_EMAIL.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, feedback);
            try {
                // When no activity handles the chooser, the catch shows a toast instead of letting
                // the click throw.
                activity.startActivity(Intent.createChooser(intent, "Send feedback"));
            } catch (Exception e) {
                Log.e("FeedbackUtils", "FeedbackDialog -> " + e.getMessage());
                Toast.makeText(activity, "No e-mail app found.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
