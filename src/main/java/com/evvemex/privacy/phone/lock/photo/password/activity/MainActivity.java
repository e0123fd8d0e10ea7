/*
 * Runs the main screen: on creation it checks notification-listener access and a service's status,
 * records the screen size, counts launches, sets up in-app billing and chooses which cards to show
 * depending on whether ads still apply. Card taps open the lock and intruder screens, share or
 * rate the app, or start the remove-ads purchase, all behind a shared one-second repeat-tap guard.
 * The purchase callback saves the ads-removed flag and swaps the visible cards. The launch counter
 * written during creation is read again on back press to choose between a rate dialog and the exit
 * dialog.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.example.appcenter.activity.HomePageActivity;
import com.evvemex.privacy.phone.lock.photo.password.CheckAdminService;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.rateandfeedback.NewExitDialog;
import com.evvemex.privacy.phone.lock.photo.password.rateandfeedback.RateDialog;
import com.evvemex.privacy.phone.lock.photo.password.rateandfeedback.library_feedback.FeedbackUtils;
import com.evvemex.privacy.phone.lock.photo.password.reciever.OnBootReceiver;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Set;

/**
 * The activity is its own click, billing and popup-menu listener, so the card views, the billing
 * processor and the popup menu all call back into this instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler, PopupMenu.OnMenuItemClickListener {
    private static final int RC_SIGN_IN = 7;

    /**
     * Set to this at the start of onCreate, before any helper runs; helpers and dialog lambdas use
     * it as their Context.
     */
    private MainActivity activity;

    /**
     * Time of the last accepted card tap in elapsedRealtime milliseconds. It is shared by all
     * cards, so a tap on one card also blocks a tap on a different card for one second.
     */
    private Long mLastClickTime = 0L;

    private BillingProcessor billingProcessor;
    private ProgressDialog upgradeDialog;
    private GoogleApiClient mGoogleApiClient;

    private CardView cv_intruder, cv_screen_lock, cv_remove_ads, cv_more_app, cv_share_app, cv_rate_app;
    private ImageView iv_more;
    /**
     * Starts true and is cleared the first time the rate dialog opens, so each activity instance
     * shows the rate dialog at most once and later back presses go to the exit dialog.
     */
    private Boolean IsBack = true;
    /**
     * ProductKey is the in-app product id passed to purchase; both keys are filled from string
     * resources in initViewAction.
     */
    private String ProductKey = "";
    private String LicenseKey = "";

    Animation shakeAnimation;


    private void ExitDialog() {
        if (IsNeedToOpenRateDialog() && IsBack) {
            IsBack = false;
            // The rate dialog reports 1 to open the store rating and 0 to open feedback; any other
            // result does nothing.
            RateDialog.ratingDialog(this, result -> {
                if (result == 1) RateDialog.rate_app(this);
                else if (result == 0) FeedbackUtils.FeedbackDialog(this);
            });
        } else {
            NewExitDialog.getInstance().openExitDialogWithNativeAd(this, "");
        }
    }

    private boolean IsNeedToOpenRateDialog() {
        int mCount = SharedPrefs.getInt(this, "com.evvemex.privacy.phone.lock.photo.password.CountMainActivity");
        // Once the counter passes 4 it is written back as 5 so it stops growing; a stored 9, for
        // example, becomes 5. Only whether the rate key exists is checked, not its value.
        if (mCount > 4) {
            SharedPrefs.save(this, "com.evvemex.privacy.phone.lock.photo.password.CountMainActivity", 5);
            return !SharedPrefs.contain(this, "com.evvemex.privacy.phone.lock.photo.password.IsGiveRate");
        }
        return false;
    }

    private void MoreApps() {
        if (isNetworkConnected()) {
            startActivity(new Intent(activity, HomePageActivity.class));
        } else {
            Toast.makeText(activity, "Please turn on your internet connection to see our great apps.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getDisplaySize() {
        // The measured width and height go into static Share fields and into prefs, so other code
        // can read them without a window of its own.
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        Share.screenWidth = p.x;
        Share.screenHeight = p.y;
        SharedPrefs.save(this, "screen_height", Share.screenHeight);
        SharedPrefs.save(this, "screen_width", Share.screenWidth);
    }

    private void initView() {
        cv_intruder = findViewById(R.id.cv_intruder);
        cv_screen_lock = findViewById(R.id.cv_screen_lock);
        cv_remove_ads = findViewById(R.id.cv_remove_ads);
        cv_more_app = findViewById(R.id.cv_more_app);
        cv_share_app = findViewById(R.id.cv_share_app);
        cv_rate_app = findViewById(R.id.cv_rate_app);
        iv_more = findViewById(R.id.iv_more);
    }

    private void initViewAction() {
        // Counts every creation of this activity, including recreation after a configuration
        // change; IsNeedToOpenRateDialog reads the same key.
        int mCount = SharedPrefs.getInt(this, "com.evvemex.privacy.phone.lock.photo.password.CountMainActivity");
        SharedPrefs.save(this, "com.evvemex.privacy.phone.lock.photo.password.CountMainActivity", mCount + 1);

        ProductKey = activity.getString(R.string.ads_product_key);
        LicenseKey = activity.getString(R.string.licenseKey);
        // Created and initialized during onCreate, so it is ready before the user can tap remove
        // ads; purchase results come back through onActivityResult and onProductPurchased.
        billingProcessor = new BillingProcessor(activity, LicenseKey, this);
        billingProcessor.initialize();


        // While ads apply, remove-ads and more-apps are shown and share and rate are GONE.
        // Otherwise share and rate are shown and the other two are INVISIBLE, so they still keep
        // their layout space.
        if (Share.isNeedToAdShow(activity)) {
            cv_remove_ads.setVisibility(View.VISIBLE);
            cv_more_app.setVisibility(View.VISIBLE);
            cv_share_app.setVisibility(View.GONE);
            cv_rate_app.setVisibility(View.GONE);
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
            shakeAnimation.setRepeatCount(0);
        } else {
            cv_share_app.setVisibility(View.VISIBLE);
            cv_rate_app.setVisibility(View.VISIBLE);
            cv_remove_ads.setVisibility(View.INVISIBLE);
            cv_more_app.setVisibility(View.INVISIBLE);
        }
    }

    private void initViewListener() {
        cv_intruder.setOnClickListener(this);
        cv_screen_lock.setOnClickListener(this);
        cv_remove_ads.setOnClickListener(this);
        cv_more_app.setOnClickListener(this);
        cv_share_app.setOnClickListener(this);
        cv_rate_app.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    /**
     * Any active network counts as connected, even one with no working internet access.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager CManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo NInfo = CManager.getActiveNetworkInfo();
        return NInfo != null;
    }

    private void notiAccess2() {
        Intent intent;
        // On Android O and later, the listed manufacturers first need notification-listener
        // access. Other O+ devices and older versions go straight to the service check. In every
        // path the explicit broadcast to OnBootReceiver is sent only when
        // CheckAdminService.isRunning is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.MANUFACTURER.equalsIgnoreCase("oppo") || Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.MANUFACTURER.equalsIgnoreCase("Honor") || Build.MANUFACTURER.equalsIgnoreCase("Letv")) {
                Set<String> notiInstalledPackage = NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext());
                // The app has been granted notification access when its package name appears in
                // the set of enabled listener packages.
                if (notiInstalledPackage.contains(getApplicationContext().getPackageName())) {
                    if (!CheckAdminService.isRunning(activity)) {
                        Log.e("StartService-1", "notiAccess2 -> ");
                        sendBroadcast(new Intent(activity, OnBootReceiver.class));
                    }
                } else {
                    Toast.makeText(activity, "Please Enable Notification Access", Toast.LENGTH_LONG).show();
                    // Started from the application context, which is not an activity, so Android
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    getApplicationContext().startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            } else {
                if (!CheckAdminService.isRunning(activity)) {
                    Log.e("StartService-2", "notiAccess2 -> ");
                    intent = new Intent(activity, OnBootReceiver.class);
                    sendBroadcast(intent);
                }
            }
            return;
        }
        if (!CheckAdminService.isRunning(activity)) {
            Log.e("StartService-3", "notiAccess2 -> ");
            intent = new Intent(activity, OnBootReceiver.class);
            sendBroadcast(intent);
        }
    }

    private void rate_us() {
        if (isNetworkConnected()) {
            RateDialog.rate_app(activity);
        } else {
            Toast.makeText(activity, "Please turn on your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private void removeAds() {
        // Repeats the ad-free branch of initViewAction, so the cards update right after a purchase
        // without recreating the screen.
        cv_share_app.setVisibility(View.VISIBLE);
        cv_rate_app.setVisibility(View.VISIBLE);
        cv_remove_ads.setVisibility(View.INVISIBLE);
        cv_more_app.setVisibility(View.INVISIBLE);
    }

    private void share_app() {
        Log.e("click", "share_app: ");
        try {
            // The share text is the lowercased app name plus the store listing address built from
            // this package name; any exception is only printed.
            String sAux = "Download this amazing " + getString(R.string.app_name).toLowerCase() + " app from play store\n\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billingProcessor != null) {
            // Forwards the result so the billing library can finish the purchase flow it started.
            billingProcessor.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly here; the rate or exit dialog takes over.
        ExitDialog();
    }

    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cv_screen_lock) {
            // Each card branch applies the one-second guard first. For example, after an accepted
            // tap at 5000 ms, a tap at 5600 ms gives 600 < 1000 and is ignored; a tap at 6100 ms
            // passes and becomes the new reference. The overflow icon has no guard.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(activity, ScreenLockActivity.class));
        } else if (view.getId() == R.id.cv_intruder) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(activity, IntruderImageActivity.class));
        } else if (view.getId() == R.id.cv_remove_ads) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            // Remove-ads acts only while ads still apply and a network is active.
            if (Share.isNeedToAdShow(activity)) {
                if (isNetworkConnected()) {
                    purchaseItem();
                } else {
                    Toast.makeText(activity, "Internet is not enabled.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.cv_more_app) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            if (Share.isNeedToAdShow(activity)) MoreApps();

        } else if (view.getId() == R.id.cv_share_app) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            share_app();

        } else if (view.getId() == R.id.cv_rate_app) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            rate_us();
        } else if (view.getId() == R.id.iv_more) {
            // The popup menu's item clicks come back to onMenuItemClick on this activity.
            PopupMenu popup = new PopupMenu(MainActivity.this, view);
            MenuInflater inflater = popup.getMenuInflater();
            popup.setOnMenuItemClickListener(this);
            inflater.inflate(R.menu.pop_up_menu, popup.getMenu());
            popup.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned first, because notiAccess2 and initViewAction use it. initView must
        // also run before initViewAction and initViewListener, which read the view fields.
        this.activity = this;
        notiAccess2();
        getDisplaySize();
        initView();
        initViewAction();
        initViewListener();

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Opens the system device-administrator settings through an explicit component; an app
        // that is an active device admin has to be deactivated there before it can be uninstalled.
        // Any other menu item is reported as not handled.
        if (menuItem.getItemId() == R.id.uninstall_app) {
            Intent intent = new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
        // Runs when a purchase succeeds. It closes any progress dialog, stores is_ads_removed,
        // switches the cards to the ad-free layout and tells the user.
        if (upgradeDialog != null && upgradeDialog.isShowing())
            upgradeDialog.dismiss();
        Log.e("onProductPurchased", "Purchased");
        SharedPrefs.savePref(activity, "is_ads_removed", true);
        removeAds();
        Share.showAlert(activity, activity.getString(R.string.app_name), activity.getString(R.string.remove_ads_msg));
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Written as false every time this screen comes to the foreground.
        SharedPrefs.savePref(activity, "LockEnable", false);
    }

    public void purchaseItem() {
        // The confirmation dialog cannot be dismissed by tapping outside it. Yes starts the
        // billing purchase flow for ProductKey and No closes the dialog. If the processor is null,
        // an error alert is shown instead.
        if (billingProcessor != null) {
            AlertDialog.Builder adb = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            adb.setTitle(R.string.app_name).setMessage(activity.getString(R.string.remove_ad_msg))
                    .setPositiveButton(activity.getString(R.string.yes), (dialog, which) -> {
                        upgradeDialog = ProgressDialog.show(activity, "Please wait", "", true);
                        billingProcessor.purchase(activity, ProductKey, "");
                        upgradeDialog.dismiss();
                    })
                    .setNegativeButton(activity.getString(R.string.no), (dialog, which) -> {
                        dialog.cancel();
                        if (upgradeDialog != null && upgradeDialog.isShowing()) upgradeDialog.dismiss();
                    })
                    .setCancelable(false);
            AlertDialog mAlert = adb.create();
            mAlert.show();
        } else {
            Log.e("TAG", "onClick: billPr == null");
            if (upgradeDialog != null && upgradeDialog.isShowing())
                upgradeDialog.dismiss();
            Share.showAlert(activity, activity.getString(R.string.app_name), activity.getString(R.string.something_wrong));
        }
    }
}
