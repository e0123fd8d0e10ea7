/*
 * Holds app-wide helpers and shared state for a lock-screen app: preference key names, digit and
 * font style tables, storage-permission and network checks, an interstitial-ad gift button, a
 * background loader and the security-question dialog. Every member is static, so state such as the
 * interstitial ad, the dialog's submit flag and the chosen question position lives for the whole
 * process and is shared by every caller. selectSecurityStep builds the dialog and lets
 * setDialogMode pick its layout when it shows. A valid submission then goes to setSecurity, which
 * saves a new question, or to getSecurity, which moves on after a verified answer. The ad helpers
 * need LoadAds to have run before loadGiftAd, loadInterstialAd or requestNewInterstitial touch the
 * shared ad.
 */
package com.evvemex.privacy.phone.lock.photo.password.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evvemex.privacy.phone.lock.photo.password.Model.IntruderPhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.activity.OneTimeBackupActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.PatternPasswordActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.PinPasswordActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * All fields are static, and Java serialization never writes static fields, so implementing
 * Serializable stores none of this class's state.
 */
public class Share implements Serializable
{
    public static final String IMAGE_DIRECTORY = "/My Intruder";
    public static final String IMAGE_DIRECTORY2 = "/.Intruder";
    public static final String CountMainActivity= "com.evvemex.privacy.phone.lock.photo.password.CountMainActivity";
    public static final String IsGiveRate = "com.evvemex.privacy.phone.lock.photo.password.IsGiveRate";
    /**
     * getSecurity compares OneTimeBackupActivity.checkPassword against PIN_PASSWORD to choose
     * which password screen to open.
     */
    public static final String PIN_PASSWORD = "PinPassword";
    public static final String PATTERN_PASSWORD = "pattern_code";
    public static final String IS_ADS_REMOVED = "is_ads_removed";
    public static final String BackGround_ImageUri= "selectedImageUri";
    public static final String BackGround_ImagebyPosition= "selectedImagebyPosition";

    public static Boolean isloadad = false;
    public static ArrayList<String> al_image = new ArrayList<>();
    public static String PassDetection = "";

    public static ArrayList<String> lst_album_image = new ArrayList<>();
    public static ArrayList<IntruderPhotoModel> intruderPhotosPut = new ArrayList<>();
    public static ArrayList<IntruderPhotoModel> intruderPhotosGet = new ArrayList<>();

    /**
     * The single interstitial used by the gift button. LoadAds replaces it, and loadInterstialAd
     * drops it and builds a new one whenever no ad is loaded.
     */
    static InterstitialAd mInterstitialAd;
    private static AdRequest ins_adRequest;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static String imageUrl;
    public static String msg;
    public static boolean resume_flag = false;
    public static final String Save_To_Gallery = "SaveInStorage";
    public static final String Show_Date_Time = "DateAndTime";
    public static final String Show_Unlock_Sound = "UnlockSound";
    public static final String Show_Unlock_Hint = "UnlockHint";
    public static final String LockEnable = "LockEnable";
    public static final String EveryAttempts = "EveryAttempts";
    public static final String OnlyFailedAttempts = "OnlyFailedAttempts";
    public static final String WhenWifiAvailable = "WhenWifiAvailable";
    public static final String SaveToDrive = "SaveToDrive";
    public static final String SendEmail = "SendEmails";
    public static final String SendNotification = "SendNotification";
    public static final String SetLockScreen = "SetLockScreen";
    public static final String DriveAccount = "DriveAccount";
    public static final String UserEmail = "UserEmail";
    /**
     * BACKUP_QUESTION holds the question text exactly as the spinner showed it, BACKUP_ANSWER the
     * trimmed answer, and BACKUP_ITEM the spinner position, 1 to 5, that setDialogMode maps back
     * to a question.
     */
    public static final String BACKUP_QUESTION = "backup_question";
    public static final String BACKUP_ANSWER = "backup_answer";
    public static final String BACKUP_ITEM = "backup item";
    public static final String IntruderModelList = "IntruderModelList";
    public static final String like_position ="pos";
    public static final int NOTIFICATION_ID = 133;
    public static final int NOTIFICATION_ID_Image= 13389;

    public static int checkCount = 0;
    public static Bitmap CROP_BITMAP = null;

    public static final String SCREEN_WIDTH = "screen_width";
    public static final String SCREEN_HEIGHT = "screen_height";
    public static boolean CAMERA_FLAG = false;
    public static Uri BG_GALLERY = null;
    /**
     * Last spinner position chosen in the security dialog. Submit saves it as BACKUP_ITEM in
     * "newPIN" mode, so it must match the order of the question list built in selectSecurityStep.
     */
    private static int mQPosition ;

    public static String ShortDateFormat = "MMMM dd,yyyy";
    /**
     * Ten rows of digit styles, filled in the static block below. Each row has ten entries, one
     * per digit slot from 0 to 9.
     */
    public static String [][] numberStyle = new String[10][];

    /**
     * Ten labels, "1" to "10", one for each of the ten numberStyle rows and fontStyle2 fonts.
     */
    public static String [] Number =  {
            "1","2","3","4","5","6","7","8","9","10"
    };
    /**
     * Ten font asset file names, the same count as the numberStyle rows.
     */
    public static String [] fontStyle2 =  {
            "helvetica_bold.ttf",
            "font_1.ttf",
            "font_2.ttf",
            "font_3.ttf",
            "font_4.ttf",

            "font_5.ttf",
            "font_6.ttf",
            "font_7.ttf",
            "font_8.ttf",
            "font_9.ttf",
    };

    static {
        // Row 0 holds the plain digits, so numberStyle[0][d] is the text for digit d; every other
        // row keeps the same ten slots.
        numberStyle[0] = new String[]{
                "0","1","2","3","4","5","6","7","8","9"
        };
        numberStyle[1] = new String[]{
                "\u24ea","\u2460","\u2461","\u2462","\u2463","\u2464","\u2465","\u2466","\u2467","\u2468"
        };
        numberStyle[2] = new String[]{
                "\u0585","\u0575","\u0577","\u0545","\u056f","\u054f","\u0573","\u0534","\u0551","\u0563"
        };
        numberStyle[3] = new String[]{
                "\u24ff","\u278a","\u278b","\u278c","\u278d","\u278e","\u278f","\u2790","\u2791","\u2792"
        };
        // Rows 4, 5, 7, 8 and 9 build each entry as the ASCII digit followed by one or two extra
        // characters, so one entry there is more than one char long.
        numberStyle[4] = new String[]{
                "0\u0334","1\u0334","2\u0334","3\u0334","4\u0334","5\u0334","6\u0334","7\u0334","8\u0334","9\u0334"
        };
        numberStyle[5] = new String[]{
                "0\u033d\u0353","1\u033d\u0353","2\u033d\u0353","3\u033d\u0353","4\u033d\u0353","5\u033d\u0353","6\u033d\u0353","7\u033d\u0353","8\u033d\u0353","9\u033d\u0353"
        };
        numberStyle[6] = new String[]{
                "\u24ea","\u24f5","\u24f6","\u24f7","\u24f8","\u24f9","\u24fa","\u24fb","\u24fc","\u24fd"
        };
        numberStyle[7] = new String[]{
                "0\u0489","1\u0489","2\u0489","3\u0489","4\u0489","5\u0489","6\u0489","7\u0489","8\u0489","9\u0489"
        };
        numberStyle[8] = new String[]{
                "0\u0332","1\u0332","2\u0332","3\u0332","4\u0332","5\u0332","6\u0332","7\u0332","8\u0332","9\u0332"
        };
        numberStyle[9] = new String[]{
                "0\u033e","1\u033e","2\u033e","3\u033e","4\u033e","5\u033e","6\u033e","7\u033e","8\u033e","9\u033e"
        };
    }
    /**
     * Creates a new interstitial, gives it the ad unit id from resources and starts loading it.
     * Any exception is swallowed, so a failure here only means no ad becomes ready.
     */
    public static void LoadAds(Activity activity){
        try
        {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(activity.getApplicationContext().getResources().getString(R.string.interstitial_ad_id));
            // The request lists two test devices, which receive test ads instead of live ones.
            ins_adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("ADA74CD2570F73FA23E470DC3E989A3E")
                    .build();
            mInterstitialAd.loadAd(ins_adRequest);
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Returns true when either storage permission is already granted. Otherwise it sets
     * resume_flag, relaunches the app's launch activity with CLEAR_TOP and returns false so the
     * caller can stop its own work.
     */
    public static Boolean RestartAppForOnlyStorage(Activity activity)
    {

        if(!checkAndRequestPermissionsforstorage(activity,1))
        {
            resume_flag = true;
            // The launch intent is looked up from the package's own name, so the relaunch starts
            // the app's launcher entry point.
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Same flow as RestartAppForOnlyStorage, but it goes through checkAndRequestPermissions, which
     * tests the same two permissions.
     */
    public static Boolean RestartAppStorage(Activity activity)
    {

        if(!checkAndRequestPermissions(activity,1))
        {
            resume_flag = true;
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;
        }
        else
        {
            return true;
        }
    }
    /**
     * Decodes standard Base64 text into image bytes and then into a Bitmap. Text that is not valid
     * Base64 throws inside the try and yields null, and valid Base64 that is not an image also
     * ends as null from BitmapFactory.
     */
    public static Bitmap StringToBitMap(String encodedString)
    {

        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch(Exception e) {
            e.getMessage();
            return null;
        }

    }
    /**
     * Inner class that only holds the intent or preference key for an album name.
     */
    public class KEYNAME
    {
        public static final String ALBUM_NAME = "album_name";
    }
    // Either storage permission being granted is enough
    public static boolean checkAndRequestPermissions(Activity activity, int filter) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Only reads the current grant state, exactly like checkAndRequestPermissions; it asks the
     * user for nothing.
     */
    public static boolean checkAndRequestPermissionsforstorage(Activity activity, int filter) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Shared by every dialog opened through selectSecurityStep, because it is static; each new
     * dialog sets it back to true.
     */
    private static boolean submit = true;
    /**
     * Runs after a correct answer in "forgot" mode. It reads which lock type OneTimeBackupActivity
     * recorded, opens the matching password screen with a slide transition and finishes
     * OneTimeBackupActivity.
     */
    private static void getSecurity(Context context) {

        Toast.makeText(context,"Get Security Question",Toast.LENGTH_SHORT).show();
        // Any value other than the two handled in the switch, or an empty one, only shows the
        // toast and opens nothing.
        if(!OneTimeBackupActivity.checkPassword.isEmpty() && !(OneTimeBackupActivity.checkPassword.length()==0)) {
            String checkPassword = OneTimeBackupActivity.checkPassword;
            Intent intent;
            switch (checkPassword) {
                case Share.PIN_PASSWORD:
                    intent = new Intent(context, PinPasswordActivity.class);
                    context.startActivity(intent);
                    // Both the transition and finish go through the static
                    // OneTimeBackupActivity.activity, so that activity must still be alive when
                    // this runs.
                    OneTimeBackupActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    OneTimeBackupActivity.activity.finish();

                    break;
                case "PatternPassword":
                    intent = new Intent(context, PatternPasswordActivity.class);
                    context.startActivity(intent);
                    OneTimeBackupActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    OneTimeBackupActivity.activity.finish();

                    break;
            }
        }
    }
    /**
     * Saves the chosen question text and answer, then marks the lock screen as set and closes
     * whichever PIN or pattern activity is still held in its static field. If both are alive, both
     * are updated and finished.
     */
    private static void setSecurity(String question, String answer, Context context) {
        SharedPrefs.save(context, Share.BACKUP_QUESTION, question);
        SharedPrefs.save(context, Share.BACKUP_ANSWER, answer);

        if (PinPasswordActivity.activity != null) {
            SharedPrefs.savePref(PinPasswordActivity.activity, Share.SetLockScreen, true);
            PinPasswordActivity.activity.finish();
        }

        if (PatternPasswordActivity.activity != null) {
            SharedPrefs.savePref(PatternPasswordActivity.activity, Share.SetLockScreen, true);
            PatternPasswordActivity.activity.finish();
        }

        Toast.makeText(context, "Screen lock set successfully", Toast.LENGTH_SHORT).show();
    }
    // Sets up the dialog texts for answering ("forgot") or for choosing a new question
    static void setDialogMode(EditText etEnterAnswer, TextView tv_q, TextView tv_a, String mode, LinearLayout linear_cancle, TextView tv_question, Spinner spinner_dialog, TextView titleView, TextView txt_cancle_message, TextView txt_start_message, Context context, DialogInterface dialogInterface) {
        etEnterAnswer.setHint(R.string.answer_your_question);
        tv_q.setText(R.string.questions);
        tv_a.setText(R.string.answer);
        // Only the exact string "forgot" gives the answer-only layout; any other mode shows the
        // question spinner instead.
        if (mode.equals("forgot")) {
            linear_cancle.setVisibility(View.VISIBLE);
            tv_question.setVisibility(View.VISIBLE);
            spinner_dialog.setVisibility(View.GONE);
            titleView.setText(R.string.provide_answer);
            etEnterAnswer.setEnabled(true);
            txt_cancle_message.setText(R.string.cancel);
            txt_start_message.setText(R.string.verify);
            // The stored position maps to the same strings, in the same order, as the spinner
            // list. For example, choosing the food question at position 2 saves 2, and here 2
            // shows fav_food again. A value above 5 leaves the question text unchanged.
            if (SharedPrefs.getInt(context, BACKUP_ITEM) != 0) {
                if (SharedPrefs.getInt(context, BACKUP_ITEM) == 1) {
                    tv_question.setText(R.string.fav_movie);
                }
                if (SharedPrefs.getInt(context, BACKUP_ITEM) == 2) {
                    tv_question.setText(R.string.fav_food);
                }
                if (SharedPrefs.getInt(context, BACKUP_ITEM) == 3) {
                    tv_question.setText(R.string.fav_actress);
                }
                if (SharedPrefs.getInt(context, BACKUP_ITEM) == 4) {
                    tv_question.setText(R.string.lucky_number);
                }
                if (SharedPrefs.getInt(context, BACKUP_ITEM) == 5) {
                    tv_question.setText(R.string.born_city);
                }
            } else {
                // With no saved position (0), the food question is shown.
                tv_question.setText(R.string.fav_food);
            }
        } else {
            linear_cancle.setVisibility(View.GONE);
            tv_question.setVisibility(View.GONE);
            spinner_dialog.setVisibility(View.VISIBLE);
            titleView.setText(R.string.security_q);
            txt_start_message.setText(R.string.submit);
        }
    }
    /**
     * Builds and shows the security-question dialog. Mode "forgot" asks the user to answer the
     * saved question, and mode "newPIN" lets them pick a question and save an answer. The static
     * submit flag records whether the dialog closed through a successful save or verification.
     */
    @SuppressLint("SuspiciousIndentation")
    public static void selectSecurityStep(Context context, String mode) {
        // Reset for each new dialog, because the flag is static and the previous dialog may have
        // left it false.
        submit = true;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_security_ques);
        // The dialog takes 95% of the screen width, for example 1080 px gives 1026 px, and wraps
        // its height.
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) ((double) context.getResources().getDisplayMetrics().widthPixels * 0.95D), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        // Back still closes the dialog, but taps outside it do not.
        dialog.setCanceledOnTouchOutside(false);

        final EditText etEnterAnswer = dialog.findViewById(R.id.et_enteranswer);
        final LinearLayout linear_remove = dialog.findViewById(R.id.im_remove);
        final LinearLayout linear_submit = dialog.findViewById(R.id.ln_submit);
        final LinearLayout linear_cancle = dialog.findViewById(R.id.ln_cancle);
        final TextView txt_start_message = dialog.findViewById(R.id.txt_submit);
        final TextView txt_cancle_message = dialog.findViewById(R.id.txt_cancle);
        final TextView titleView = dialog.findViewById(R.id.tv_msg);
        final TextView tv_question = dialog.findViewById(R.id.tv_question);

        final Spinner spinner_dialog = dialog.findViewById(R.id.spinner_d);
        final TextView tv_q = dialog.findViewById(R.id.tv_q);
        final TextView tv_a = dialog.findViewById(R.id.tv_a);

        // The layout is chosen only when the dialog is shown, so until then the spinner keeps its
        // visibility from the XML layout.
        dialog.setOnShowListener(dialogInterface -> setDialogMode(etEnterAnswer, tv_q, tv_a, mode, linear_cancle, tv_question, spinner_dialog, titleView, txt_cancle_message, txt_start_message, context, dialogInterface));

        etEnterAnswer.requestFocus();

        // Position 0 is a placeholder prompt, and positions 1 to 5 are the real questions, whose
        // indexes become BACKUP_ITEM.
        List<String> lst_index = new ArrayList<>();
        lst_index.add(context.getString(R.string.select_your_questions));
        lst_index.add(context.getString(R.string.fav_movie));
        lst_index.add(context.getString(R.string.fav_food));
        lst_index.add(context.getString(R.string.fav_actress));
        lst_index.add(context.getString(R.string.lucky_number));
        lst_index.add(context.getString(R.string.born_city));

        // A one-element array so the listener lambdas can change the selected question text.
        final String[] str_question = {""};

        etEnterAnswer.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
                // Any edit to the answer turns the submit label white.
                txt_start_message.setTextColor(context.getResources().getColor(R.color.white));
            }
        });

        linear_remove.setOnClickListener(view -> etEnterAnswer.getText().clear());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_layout, lst_index);
        spinner_dialog.setAdapter(adapter);

        spinner_dialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long arg3) {
                // Selections are ignored while the spinner is hidden, as in "forgot" mode.
                if (spinner_dialog.getVisibility() == View.VISIBLE) {
                    etEnterAnswer.getText().clear();
                    str_question[0] = (String) adapterView.getItemAtPosition(index);
                    mQPosition = index;
                    // The placeholder turns the question into "none", which submit rejects, and
                    // disables the answer box until a real question is picked.
                    if (index == 0) {
                        etEnterAnswer.setEnabled(false);
                        str_question[0] = "none";
                    } else {
                        etEnterAnswer.setEnabled(true);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        linear_cancle.setOnClickListener(view -> dialog.dismiss());

        // Submit checks in this order: a question is chosen, the answer is not empty, and the
        // answer has at least 5 characters. Only then does it save or verify. Every failed check
        // returns early, so the dialog stays open.
        linear_submit.setOnClickListener(view -> {
            if (spinner_dialog.getVisibility() == View.VISIBLE) {
                // Spinner visible means the user is picking a new question.
                if (str_question[0].equals("none")) {
                    Toast.makeText(context, R.string.please_select_questions, Toast.LENGTH_SHORT).show();
                    return;
                }else if (etEnterAnswer.getText().toString().equals("")) {
                    Toast.makeText(context, R.string.please_enter_answer, Toast.LENGTH_SHORT).show();
                    Log.e("CheckErroe","CheckErroe--3");
                    return;
                }else if (etEnterAnswer.getText().toString().length() < 5) {
                    Toast.makeText(context, R.string.password_more_than_five, Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // Cleared before the mode check, so the dismiss listener shows no toast once
                    // validation has passed here.
                    submit = false;
                    // Only "newPIN" saves anything; any other mode returns and leaves the dialog
                    // open.
                    if (mode.equals("newPIN")) {
                        SharedPrefs.save(context, BACKUP_ITEM, mQPosition);
                        setSecurity(str_question[0], etEnterAnswer.getText().toString().trim(), context);
                    } else {
                        return;
                    }
                }
            } else {
//            check answer is not blank
                if (etEnterAnswer.getText().toString().equals("")) {
                    Toast.makeText(context, R.string.please_enter_answer, Toast.LENGTH_SHORT).show();
                    Log.e("CheckErroe","CheckErroe--1");
                    return;
                } else if (etEnterAnswer.getText().toString().length() < 5) {
                    Toast.makeText(context, R.string.password_more_than_five, Toast.LENGTH_SHORT).show();
                    Log.e("CheckErroe","CheckErroe--2");
                    return;
                } else {
                    if (mode.equals("forgot")) {
                        // The question text on screen and the saved question are both the same
                        // localized string, and both comparisons ignore case. For example, a saved
                        // "Pizza" matches an entry of " pizza " once it is trimmed.
                        if (tv_question.getText().toString().equalsIgnoreCase(SharedPrefs.getString(context, BACKUP_QUESTION)) && SharedPrefs.getString(context, BACKUP_ANSWER).equalsIgnoreCase(etEnterAnswer.getText().toString().trim())) {
                            submit = false;
                            getSecurity(context);
                        } else {
                            // On a wrong answer, the box shows an error, is cleared, and the
                            // dialog stays open for another try.
                            etEnterAnswer.setError("Doesn't match");
                            etEnterAnswer.setText("");
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
            // Reached only after a successful save or verification.
            dialog.dismiss();

        });
        // A failure to show the dialog, for example when its context is no longer showing a
        // window, is only logged.
        try {
            dialog.show();
        }catch (Exception ex)
        {
            Log.e("SecurityActivity-1","selectSecurityStep: -->>> ERROE-->>");
        }

        // When the dialog closes by cancel, back or any path that leaves submit true, a toast
        // tells the user the question was not set.
        dialog.setOnDismissListener(dialog1 -> {
            if (submit) {
                Toast.makeText(context, "You Can't Forgote Your Password.", Toast.LENGTH_SHORT).show();
                dialog1.dismiss();
            }
        });

    }
    public static void setBackground(Context context, ImageView iv_bg) {
        // A built-in background is stored as its drawable id, a gallery photo as its file path.
        // With none chosen yet it is pre_2, the one BackgroundActivity marks as the default. When
        // the file fails to decode, the view shows no image.
        if (!SharedPrefs.contain(context, Share.BackGround_ImagebyPosition)) {
            iv_bg.setImageResource(R.drawable.pre_2);
        } else if (SharedPrefs.getInt(context, Share.BackGround_ImagebyPosition) != 0) {
            // A stored 0 is the marker for the gallery branch below, so any nonzero value is used
            // as a drawable resource id.
            iv_bg.setImageResource(SharedPrefs.getInt(context, Share.BackGround_ImagebyPosition));
        } else {
            iv_bg.setImageBitmap(BitmapFactory.decodeFile(SharedPrefs.getString(context, Share.BackGround_ImageUri)));
        }
    }
    /**
     * Shows the interstitial only if one is loaded, and returns whether it did. If LoadAds never
     * ran, the resulting exception is caught and the method returns false.
     */
    static boolean requestNewInterstitial() {
        try {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                return true;
            } else {
                return false;
            }
        } catch (Exception unused) {
            return false;
        }
    }
    /**
     * Returns true only when an active network exists that is connected or connecting. A null
     * context returns true without any check.
     */
    public static boolean isInternetConnected(Context context){
        //-----internet connection--------------
        if(context!=null)
        {
            ConnectivityManager connectivityManager = null;
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        }
        else
        {
            return true;
        }


    }
    /**
     * Ads are shown unless IS_ADS_REMOVED has been saved as true. An absent key counts as not
     * removed.
     */
    public static boolean isNeedToAdShow(Context context) {
        if (SharedPrefs.contain(context, IS_ADS_REMOVED)) {
            if (SharedPrefs.getBoolean(context, IS_ADS_REMOVED)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * True whenever an active network exists, without the connected-or-connecting check that
     * isInternetConnected applies.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Sets up the gift icon. It stays hidden with its filling animation running until
     * loadInterstialAd has an ad ready. A tap plays the blast animation and shows the ad.
     */
    public static void loadGiftAd(Activity activity) {
        ImageView iv_gift = activity.findViewById(R.id.iv_gift);
        ImageView iv_blast = activity.findViewById(R.id.iv_blast);
        iv_gift.setVisibility(View.GONE);
        // The background must be an AnimationDrawable, because the next line casts it to start the
        // animation. iv_blast relies on the same cast in the click handler.
        iv_gift.setBackgroundResource(R.drawable.animation_list_filling);
        ((AnimationDrawable) iv_gift.getBackground()).start();
        loadInterstialAd(iv_gift, activity);
        iv_gift.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iv_gift.setVisibility(View.GONE);
                iv_blast.setVisibility(View.VISIBLE);
                ((AnimationDrawable) iv_blast.getBackground()).start();
                // The listener is set only after the ad has been shown, and it replaces the one
                // set by loadInterstialAd. Closing the ad hides both icons and starts loading the
                // next ad, which shows the gift again once it is ready.
                if (requestNewInterstitial()) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            iv_blast.setVisibility(View.GONE);
                            iv_gift.setVisibility(View.GONE);
                            loadInterstialAd(iv_gift, activity);
                        }

                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            iv_blast.setVisibility(View.GONE);
                            iv_gift.setVisibility(View.GONE);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                            iv_blast.setVisibility(View.GONE);
                            iv_gift.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                // No ad was ready, so both icons are hidden at once and no reload starts here.
                iv_blast.setVisibility(View.GONE);
                iv_gift.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the gift right away if the current ad is loaded. Otherwise it drops the old ad and
     * builds a new one through LoadAds. The gift appears when that load succeeds, and each failure
     * hides it and calls this method again for a fresh ad.
     */
    static void loadInterstialAd(ImageView iv_gift, Activity activity) {
        if (mInterstitialAd.isLoaded()) {
            iv_gift.setVisibility(View.VISIBLE);
        } else {
            // The old listener is removed first so callbacks from the discarded ad cannot change
            // the icons.
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
            ins_adRequest = null;
            LoadAds(activity);
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    iv_gift.setVisibility(View.GONE);
                    // Because the new ad has not loaded, this call builds yet another ad, so
                    // retries continue until one succeeds.
                    loadInterstialAd(iv_gift, activity);
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                    iv_gift.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Shows a one-button alert in the app's dialog style. The OK button has no listener, so
     * pressing it only closes the alert.
     */
    public static void showAlert(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.show();
    }


    /**
     * Process-wide flags like the other public statics. They keep their values while the process
     * lives and go back to false when it restarts.
     */
    public static boolean isFromHomeAgain = false;
    public static boolean isFromHomeForChange = false;
}
