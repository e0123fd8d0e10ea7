/*
 * Shows the intruder-capture settings screen and stores each choice as a boolean in SharedPrefs.
 * initViewAction reads those values back so each option's check/uncheck icon pair matches what was
 * saved. The gallery, Wi-Fi and notification rows write their preference as soon as they are
 * tapped. The email and Drive rows first need a network connection and a Google sign-in with the
 * Drive file scope. CheckMail and CheckDrive record which row started the sign-in, so the result
 * either saves that row's preference or turns its toggle back off. The detection row opens a
 * dialog that keeps two attempt preferences opposite to each other.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.drive.DriveServiceHelper;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.util.Collections;

public class MyIntruderSettingsActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private LinearLayout ll_setting_Drive, ll_setting_Email, ll_setting_Wifi, ll_setting_detection;
    private ImageView iv_acty_back, iv_setting_gallery_uncheck, iv_setting_gallery_check;
    private ImageView iv_setting_Drive_uncheck, iv_setting_Drive_check;
    private ImageView iv_setting_Email_uncheck, iv_setting_Email_check;
    private ImageView iv_setting_Wifi_uncheck, iv_setting_Wifi_check;
    private ImageView iv_setting_noti_uncheck, iv_setting_noti_check;

    private LinearLayout ll_setting_gallery, ll_setting_noti;
    /**
     * Labels for the detection dialog, in the order its index switch expects: index 0 maps to
     * "OnlyFailedAttempts" and index 1 to "EveryAttempts", so reordering them swaps what each
     * choice saves.
     */
    private String[] values = {"Only Failed Password Attempts ", "Every Time When Password Success or Failed "};
    /**
     * onActivityResult handles only these two request codes and returns at once for any other
     * code.
     */
    private static final int REQUEST_CODE_EMAIL = 1;
    private static final int REQUEST_CODE_SIGN_IN = 2;

    /**
     * Set to true by the email or Drive toggle just before requestSignIn, and cleared when the
     * sign-in result arrives. They tell the shared sign-in result which preference to save or
     * which toggle to revert.
     */
    private boolean CheckDrive = false;
    private boolean CheckMail = false;
    /**
     * Detection choice held across dialog openings: -1 means none yet, 0 means failed attempts
     * only, 1 means every attempt. The list updates it, and only the Ok button saves it.
     */
    int selectedOption = -1;

    private AlertDialog detectionDialog;
    private MyIntruderSettingsActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_intruder_settings);
        // Used as the Context for every SharedPrefs call and Toast, so it must be set before
        // initViewAction reads the saved preferences.
        activity = MyIntruderSettingsActivity.this;
        // Order matters: initView binds the views that initViewAction and initViewListener then
        // use, and calling them earlier would dereference null fields.
        initView();
        initViewAction();
        initViewListener();
    }


    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SetTheData", "onActivityResult: " + requestCode);
        Log.e("SetTheData", "onActivityResult: " + resultCode);
        if (requestCode != REQUEST_CODE_SIGN_IN && requestCode != REQUEST_CODE_EMAIL) {
            return;
        } else if (requestCode == REQUEST_CODE_EMAIL) {
            // This branch only fills in the preferences; the email toggle already shows as checked
            // from onEmailSelect, so only failure needs to touch the icons.
            if (resultCode == RESULT_OK) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                Log.e("google-4", "onActivityResult -> Email -> " + accountName);
                SharedPrefs.savePref(activity, "SendEmails", true);
                SharedPrefs.save(activity, "UserEmail", accountName);
            } else {
                Log.e("google-4", "onActivityResult -> Email -> Failed");
                // Rolls the email toggle back to unchecked because the account was not chosen.
                iv_setting_Email_uncheck.setVisibility(View.VISIBLE);
                iv_setting_Email_check.setVisibility(View.INVISIBLE);
            }
        } else {
            // On success the preferences are written later, inside handleSignInResult's
            // asynchronous listener, so CheckDrive and CheckMail stay set until that listener
            // runs.
            if (resultCode == RESULT_OK && data != null) {
                handleSignInResult(data);
                Log.e("google-5", "onActivityResult -> Email ->");
            } else {
                Log.e("google-5", "onActivityResult -> Email ->" + resultCode);
                Log.e("google-5", "onActivityResult -> Email -> " + CheckDrive);
                Log.e("google-5", "onActivityResult -> Email -> " + CheckMail);
                // A cancelled or failed sign-in reverts only the toggle that started it. Clearing
                // the flag keeps a later sign-in result from writing that row's preference.
                if (CheckDrive) {
                    CheckDrive = false;
                    iv_setting_Drive_uncheck.setVisibility(View.VISIBLE);
                    iv_setting_Drive_check.setVisibility(View.INVISIBLE);
                }
                if (CheckMail) {
                    CheckMail = false;
                    iv_setting_Email_uncheck.setVisibility(View.VISIBLE);
                    iv_setting_Email_check.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Reads the signed-in account from the result Intent asynchronously. On success it builds a
     * Drive client whose credential uses that account and the DRIVE_FILE scope, then saves the
     * preference for whichever flag is set. On failure it re-enters the cancel path of
     * onActivityResult.
     */
    private void handleSignInResult(Intent result) {

        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Log.e("google-2", "Signed in as " + googleAccount.getEmail());
                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    this, Collections.singleton(DriveScopes.DRIVE_FILE));

                    // The credential needs an account selected before any Drive request it backs
                    // can be authorised.
                    credential.setSelectedAccount(googleAccount.getAccount());
                    Drive googleDriveService =
                            new Drive.Builder(
                                    AndroidHttp.newCompatibleTransport(),
                                    new GsonFactory(),
                                    credential)
                                    .setApplicationName("Drive API Migration")
                                    .build();

                    DriveServiceHelper mDriveServiceHelper = new DriveServiceHelper(
                            googleDriveService);
                    // Only the row that asked for sign-in is saved. For example, tapping Drive
                    // sets CheckDrive, so success writes SaveToDrive true and leaves SendEmails
                    // unchanged.
                    if (CheckDrive) {
                        CheckDrive = false;
                        SharedPrefs.savePref(activity, "SaveToDrive", true);
                    }
                    if (CheckMail) {
                        CheckMail = false;
                        SharedPrefs.savePref(activity, "SendEmails", true);
                        // The stored address comes from the Google account, not from an account
                        // picker as in the email request branch.
                        SharedPrefs.save(activity, "UserEmail", googleAccount.getEmail());
                    }

                })
                .addOnFailureListener(exception -> {
                    Log.e("google-3", "Unable to sign in." + exception.getMessage());
                    // Undone like a cancelled sign-in: the toggle turns back off and its flag clears.
                    onActivityResult(REQUEST_CODE_SIGN_IN, RESULT_CANCELED, null);
                });

    }


    /**
     * Each toggle is a pair of overlapping ImageViews, and the visible one is the toggle's state;
     * the select handlers read that visibility instead of a field.
     */
    private void initView() {
        ll_setting_detection = findViewById(R.id.ll_setting_detection);
        ll_setting_gallery = findViewById(R.id.ll_setting_gallery);
        ll_setting_Email = findViewById(R.id.ll_setting_Email);
        ll_setting_Drive = findViewById(R.id.ll_setting_Drive);
        ll_setting_Wifi = findViewById(R.id.ll_setting_Wifi);
        ll_setting_noti = findViewById(R.id.ll_setting_noti);
        iv_setting_gallery_uncheck = findViewById(R.id.iv_setting_gallery_uncheck);
        iv_setting_gallery_check = findViewById(R.id.iv_setting_gallery_check);
        iv_setting_Email_uncheck = findViewById(R.id.iv_setting_Email_uncheck);
        iv_setting_Email_check = findViewById(R.id.iv_setting_Email_check);
        iv_setting_Drive_uncheck = findViewById(R.id.iv_setting_Drive_uncheck);
        iv_setting_Drive_check = findViewById(R.id.iv_setting_Drive_check);
        iv_setting_Wifi_uncheck = findViewById(R.id.iv_setting_Wifi_uncheck);
        iv_setting_Wifi_check = findViewById(R.id.iv_setting_Wifi_check);
        iv_setting_noti_uncheck = findViewById(R.id.iv_setting_noti_uncheck);
        iv_setting_noti_check = findViewById(R.id.iv_setting_noti_check);
        iv_acty_back = findViewById(R.id.iv_acty_back);
    }

    /**
     * For each of five keys, the check icon shows only when the key exists and is true; a missing
     * key and a false value both show the unchecked icon. For example, on first launch no key
     * exists yet, so all five rows appear off.
     */
    private void initViewAction() {

        if (SharedPrefs.contain(activity, "SaveInStorage")) {
            // set Select Save In Storage
            if (SharedPrefs.getBoolean(activity, "SaveInStorage") == true) {
                iv_setting_gallery_uncheck.setVisibility(View.INVISIBLE);
                iv_setting_gallery_check.setVisibility(View.VISIBLE);
            } else {
                iv_setting_gallery_uncheck.setVisibility(View.VISIBLE);
                iv_setting_gallery_check.setVisibility(View.INVISIBLE);
            }
        } else {
            //set UnSelect Save in Storage
            iv_setting_gallery_uncheck.setVisibility(View.VISIBLE);
            iv_setting_gallery_check.setVisibility(View.INVISIBLE);
        }
        if (SharedPrefs.contain(activity, "SendEmails")) {
            // set Select Send Email
            if (SharedPrefs.getBoolean(activity, "SendEmails") == true) {
                iv_setting_Email_uncheck.setVisibility(View.INVISIBLE);
                iv_setting_Email_check.setVisibility(View.VISIBLE);
            } else {
                iv_setting_Email_uncheck.setVisibility(View.VISIBLE);
                iv_setting_Email_check.setVisibility(View.INVISIBLE);
            }
        } else {
            //set UnSelect Send Email
            iv_setting_Email_uncheck.setVisibility(View.VISIBLE);
            iv_setting_Email_check.setVisibility(View.INVISIBLE);
        }

        if (SharedPrefs.contain(activity, "SaveToDrive")) {
            // set Select Save To Drive
            if (SharedPrefs.getBoolean(activity, "SaveToDrive") == true) {
                iv_setting_Drive_uncheck.setVisibility(View.INVISIBLE);
                iv_setting_Drive_check.setVisibility(View.VISIBLE);
            } else {
                iv_setting_Drive_uncheck.setVisibility(View.VISIBLE);
                iv_setting_Drive_check.setVisibility(View.INVISIBLE);
            }
        } else {
            //set UnSelect Save To Drive
            iv_setting_Drive_uncheck.setVisibility(View.VISIBLE);
            iv_setting_Drive_check.setVisibility(View.INVISIBLE);
        }
        if (SharedPrefs.contain(activity, "WhenWifiAvailable")) {
            // set Select Wifi Available
            if (SharedPrefs.getBoolean(activity, "WhenWifiAvailable") == true) {
                iv_setting_Wifi_uncheck.setVisibility(View.INVISIBLE);
                iv_setting_Wifi_check.setVisibility(View.VISIBLE);
            } else {
                iv_setting_Wifi_uncheck.setVisibility(View.VISIBLE);
                iv_setting_Wifi_check.setVisibility(View.INVISIBLE);
            }
        } else {
            //set UnSelect Save Wifi Available
            iv_setting_Wifi_uncheck.setVisibility(View.VISIBLE);
            iv_setting_Wifi_check.setVisibility(View.INVISIBLE);
        }
        Log.e("CheckSetting", "CheckSetting" + SharedPrefs.getBoolean(activity, "SendNotification"));
        if (SharedPrefs.contain(activity, "SendNotification")) {
            // set Select
            if (SharedPrefs.getBoolean(activity, "SendNotification") == true) {
                iv_setting_noti_uncheck.setVisibility(View.INVISIBLE);
                iv_setting_noti_check.setVisibility(View.VISIBLE);
            } else {
                iv_setting_noti_uncheck.setVisibility(View.VISIBLE);
                iv_setting_noti_check.setVisibility(View.INVISIBLE);
            }
        } else {
            //set UnSelect
            iv_setting_noti_uncheck.setVisibility(View.VISIBLE);
            iv_setting_noti_check.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One listener, this activity, serves all six rows and the back icon, and onClick tells them
     * apart by view id.
     */
    private void initViewListener() {
        ll_setting_detection.setOnClickListener(this);
        ll_setting_gallery.setOnClickListener(this);
        ll_setting_Email.setOnClickListener(this);
        ll_setting_Drive.setOnClickListener(this);
        ll_setting_Wifi.setOnClickListener(this);
        ll_setting_noti.setOnClickListener(this);
        iv_acty_back.setOnClickListener(this);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network. A null context skips the check and returns true, so the caller goes
     * ahead.
     */
    private boolean isInternetConnected(Context ctx) {
        if (ctx != null) {
            ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = connectivityMgr.getActiveNetworkInfo();
            if (net != null && net.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Turning on shows the check icon right away and starts sign-in, and the preference is saved
     * only once sign-in succeeds. Turning off clears SendEmails and sets UserEmail to an empty
     * string.
     */
    private void onEmailSelect() {
        if (iv_setting_Email_uncheck.getVisibility() == View.VISIBLE) {
            iv_setting_Email_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_Email_check.setVisibility(View.VISIBLE);
            CheckMail = true;
            requestSignIn();
            Log.e("CheckMail", "CheckMail===>SignIN");
        } else {
            Log.e("CheckMail", "CheckMail===>SignOUT");
            iv_setting_Email_uncheck.setVisibility(View.VISIBLE);
            iv_setting_Email_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "SendEmails", false);
            SharedPrefs.save(MyIntruderSettingsActivity.this.activity, "UserEmail", "");
            // Signs out only when Drive saving is missing or false, so a Drive toggle that is
            // still on keeps its Google sign-in.
            if (SharedPrefs.contain(getApplicationContext(), "SaveToDrive")) {
                if (SharedPrefs.getBoolean(getApplicationContext(), "SaveToDrive") == false) {
                    signOut();
                }
            } else {
                signOut();
            }

        }
    }

    /**
     * Works like onEmailSelect: on first shows the check and waits for sign-in, off saves false at
     * once.
     */
    private void onDriveSelect() {
        if (iv_setting_Drive_uncheck.getVisibility() == View.VISIBLE) {
            iv_setting_Drive_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_Drive_check.setVisibility(View.VISIBLE);
            CheckDrive = true;
            requestSignIn();
        } else {
            iv_setting_Drive_uncheck.setVisibility(View.VISIBLE);
            iv_setting_Drive_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "SaveToDrive", false);
            // Signs out only when SendEmails is missing or false, because email sending relies on
            // the same sign-in.
            if (SharedPrefs.contain(getApplicationContext(), "SendEmails")) {
                if (SharedPrefs.getBoolean(getApplicationContext(), "SendEmails") == false) {
                    signOut();
                }
            } else {
                signOut();
            }
        }
    }

    /**
     * Needs no network check or sign-in; the icon swap and the preference write happen together in
     * both directions.
     */
    private void onWifiSelect() {
        if (iv_setting_Wifi_uncheck.getVisibility() == View.VISIBLE) {
            iv_setting_Wifi_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_Wifi_check.setVisibility(View.VISIBLE);
            SharedPrefs.savePref(activity, "WhenWifiAvailable", true);
        } else {
            iv_setting_Wifi_uncheck.setVisibility(View.VISIBLE);
            iv_setting_Wifi_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "WhenWifiAvailable", false);
        }
    }

    /**
     * Toggles the "SaveInStorage" preference locally, in step with its icon pair.
     */
    private void onGallerySelect() {
        if (iv_setting_gallery_uncheck.getVisibility() == View.VISIBLE) {
            iv_setting_gallery_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_gallery_check.setVisibility(View.VISIBLE);
            SharedPrefs.savePref(activity, "SaveInStorage", true);
        } else {
            iv_setting_gallery_uncheck.setVisibility(View.VISIBLE);
            iv_setting_gallery_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "SaveInStorage", false);
        }
    }

    /**
     * Toggles "SendNotification" the same way; initViewAction reads it back on the next create.
     */
    private void onNotiSelect() {
        if (iv_setting_noti_uncheck.getVisibility() == View.VISIBLE) {
            iv_setting_noti_uncheck.setVisibility(View.INVISIBLE);
            iv_setting_noti_check.setVisibility(View.VISIBLE);
            SharedPrefs.savePref(activity, "SendNotification", true);
        } else {
            iv_setting_noti_uncheck.setVisibility(View.VISIBLE);
            iv_setting_noti_check.setVisibility(View.INVISIBLE);
            SharedPrefs.savePref(activity, "SendNotification", false);
        }
    }

    /**
     * Works out the preselected item from the saved preferences. EveryAttempts is checked second,
     * so if both are true the dialog shows index 1.
     */
    private void onDetectionSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyIntruderSettingsActivity.this);
        builder.setTitle("Select Dedication Behavior");

        if (SharedPrefs.contain(activity, "OnlyFailedAttempts")) {
            if (SharedPrefs.getBoolean(activity, "OnlyFailedAttempts") == true) {
                selectedOption = 0;
            }
        }
        if (SharedPrefs.contain(activity, "EveryAttempts")) {
            if (SharedPrefs.getBoolean(activity, "EveryAttempts") == true) {
                selectedOption = 1;
            }
        }
        // When nothing has been chosen yet, every attempt becomes the default and is saved right
        // away, before Ok. On that path selectedOption stays -1, so pressing Ok without tapping an
        // item matches no case and the defaults stand.
        int selected = -1;
        if (selectedOption != -1) {
            switch (selectedOption) {
                case 0:
                    selected = 0;
                    break;
                case 1:
                    selected = 1;
                    break;
            }
        } else {
            // nothing chosen yet: default to every attempt
            selected = 1;
            SharedPrefs.savePref(activity, "OnlyFailedAttempts", false);
            SharedPrefs.savePref(activity, "EveryAttempts", true);
        }
        // Tapping an item only updates selectedOption; nothing is saved until Ok.
        builder.setSingleChoiceItems(values, selected, (dialogInterface, which) -> {
            switch (which) {
                case 0:
                    selectedOption = 0;
                    break;
                case 1:
                    selectedOption = 1;
                    break;
            }

        });


        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Each case writes both keys, so the two preferences stay opposite to each other.
                switch (selectedOption) {

                    case 0:
                        SharedPrefs.savePref(activity, "OnlyFailedAttempts", true);
                        SharedPrefs.savePref(activity, "EveryAttempts", false);
                        break;
                    case 1:
                        SharedPrefs.savePref(activity, "OnlyFailedAttempts", false);
                        SharedPrefs.savePref(activity, "EveryAttempts", true);
                        break;

                }


            }
        });
        detectionDialog = builder.create();
        // With cancelling turned off, Back and outside touches do not close the dialog, so Ok is
        // the only way out.
        detectionDialog.setCancelable(false);
        detectionDialog.show();

    }

    @Override
    public void onClick(View v) {
        // The email and Drive rows need a connection for sign-in. When offline they show a Toast
        // and leave the toggle and preferences unchanged.
        switch (v.getId()) {
            case R.id.ll_setting_Email:
                if (isInternetConnected(getApplicationContext())) {
                    onEmailSelect();
                } else {
                    Toast.makeText(activity, "Internet is not enabled.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_setting_Drive:
                if (isInternetConnected(getApplicationContext())) {
                    onDriveSelect();
                } else {
                    Toast.makeText(activity, "Internet is not enabled.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_setting_Wifi:
                onWifiSelect();
                break;
            case R.id.ll_setting_gallery:
                onGallerySelect();
                break;
            case R.id.ll_setting_noti:
                onNotiSelect();
                break;
            case R.id.ll_setting_detection:
                onDetectionSelect();
                break;
            case R.id.iv_acty_back:
                // The back icon behaves exactly like the system Back button.
                onBackPressed();
                break;
        }
    }

    /**
     * Builds the sign-in options with email and the DRIVE_FILE scope and launches the sign-in UI.
     * Its result comes back through onActivityResult with REQUEST_CODE_SIGN_IN, where CheckMail or
     * CheckDrive decides what is saved.
     */
    private void requestSignIn() {
        Log.e("Google-1", "Requesting sign-in");
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Builds a client with the same options requestSignIn uses and signs it out. Completion is
     * only logged, and no preference or icon changes here.
     */
    private void signOut() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);

        client.signOut()
                .addOnCompleteListener(
                        this,
                        task -> {
                            Log.e("google-2", "Signed Out -> ");
                        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads load only when Share.isNeedToAdShow allows it for this screen.
        if (Share.isNeedToAdShow(this)) {
            Share.LoadAds(this);
            Share.loadGiftAd(this);
        }
        // Each time the screen resumes, including on first show and after returning from sign-in,
        // "LockEnable" is saved as false.
        SharedPrefs.savePref(activity, "LockEnable", false);
    }
}
