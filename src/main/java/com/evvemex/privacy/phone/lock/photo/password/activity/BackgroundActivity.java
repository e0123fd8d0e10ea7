/*
 * Lets the user choose a lock-screen background from nine bundled drawables, or move on to
 * GalleryActivity for an image of their own. Each bundled image view has a marker view, and
 * DefaultBg and defaultSelectedBg are parallel by index, so index i links drawable pre_(i+1) with
 * its marker. A tap previews the marker and opens a confirm dialog: OK stores the drawable id
 * under selectedImagebyPosition, then shows a loaded interstitial or finishes, and cancel puts the
 * marker back on selectedBackgroundRes. The gallery path checks both storage permissions first,
 * and a denial with no rationale leads to a dialog that opens the app's settings page. onResume
 * reloads ads and requests an interstitial when they are allowed.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.appcenter.ads_helper.InterstitialAdHelper;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class BackgroundActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdHelper.onInterstitialAdListener {

    /**
     * Set in onCreate and cleared in onDestroy; used as the context for preferences and as the
     * target of the ad and permission calls.
     */
    public static BackgroundActivity activity;
    /**
     * Drawable id of the background that is stored now; 0 means no bundled drawable is current, as
     * when onResume sees a stored gallery image, and cancel then hides all markers.
     */
    int selectedBackgroundRes;
    /**
     * Set by the onLoad and onFailed callbacks; the OK button uses it to choose between showing
     * the ad, which finishes later in onClosed, and finishing at once.
     */
    private boolean isInterstitialAdLoaded = false;
    private InterstitialAd interstitial;
    private ImageView iv_acty_back;
    private ConstraintLayout ivb_bg_from_gallery;
    private ImageView iv_bg_unselected_2;
    /**
     * Rebuilt by checkAndRequestPermissions and then read again in onRequestPermissionsResult,
     * whose result arrays follow the same order as this list when it was requested.
     */
    private ArrayList<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * True only while dontAskAgain builds its dialog; onRequestPermissionsResult sets it just
     * before that call and resets it right after.
     */
    private boolean storageForceDeny = false;
    /**
     * Time of the last accepted tap on SystemClock.elapsedRealtime; a tap under 1000 ms later is
     * dropped. Example: accepted at 5000, a tap at 5800 gives 800 and is ignored, and a tap at
     * 6000 gives 1000 and passes.
     */
    private Long mLastClickTime = 0L;
    /**
     * Order matters: entry i must match marker i in defaultSelectedBg, and onClick maps view
     * iv_bg_(i+1) to the same drawable.
     */
    private int[] DefaultBg = {R.drawable.pre_1, R.drawable.pre_2, R.drawable.pre_3, R.drawable.pre_4, R.drawable.pre_5, R.drawable.pre_6, R.drawable.pre_7, R.drawable.pre_8, R.drawable.pre_9};
    private ArrayList<ImageView> defaultSelectedBg = new ArrayList<>();
    private ImageView iv_bg_1;
    private ImageView iv_bg_2;
    private ImageView iv_bg_3;
    private ImageView iv_bg_4;
    private ImageView iv_bg_5;
    private ImageView iv_bg_6;
    private ImageView iv_bg_7;
    private ImageView iv_bg_8;
    private ImageView iv_bg_9;

    /**
     * The gallery opens only when both permissions are already held; otherwise the missing ones
     * are requested with code 1, the only code onRequestPermissionsResult handles, and a later
     * grant does not open the gallery by itself, so the user taps again.
     */
    private void OpenGallery() {
        if (checkAndRequestPermissions()) {
            startActivity(new Intent(activity, GalleryActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            return;
        }
        ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
    }

    /**
     * Only moves the selection marker: the marker of the drawable equal to backgroundRes is shown
     * and all others are hidden. If backgroundRes matches none of them, every marker is hidden.
     * Storing the choice happens in openSavedialog.
     */
    private void SaveBackground(int backgroundRes) {

        // Needs defaultSelectedBg to hold at least DefaultBg.length views, so initView must run
        // first or get(i) throws.
        for (int i = 0; i < DefaultBg.length; i++) {
            if (DefaultBg[i] == backgroundRes) {
                defaultSelectedBg.get(i).setVisibility(View.VISIBLE);
            } else {
                defaultSelectedBg.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only checks and does not request: it clears the list, adds each storage permission not yet
     * granted, WRITE before READ, and returns true only when both are held.
     */
    private boolean checkAndRequestPermissions() {
        listPermissionsNeeded.clear();

        int permissionWriteStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }


        return listPermissionsNeeded.isEmpty();

    }

    private void dontAskAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permissions Required");
        // Without the flag the dialog shows only its title, since no other message is set.
        if (storageForceDeny) {
            builder.setMessage("Storage Permissions Required");
        }


        // OK opens this app's details page in system settings; NEW_TASK, NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep that screen out of this task's back stack and out of recents.
        builder.setPositiveButton("OK", (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        });
        builder.setNegativeButton("Cancle", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Finds every view the later init steps use; iv_bg_unselected_2 is kept in a field because
     * initViewAction shows it for the default choice.
     */
    private void initView() {
        iv_bg_1 = findViewById(R.id.iv_bg_1);
        iv_bg_2 = findViewById(R.id.iv_bg_2);
        iv_bg_3 = findViewById(R.id.iv_bg_3);
        iv_bg_4 = findViewById(R.id.iv_bg_4);
        iv_bg_5 = findViewById(R.id.iv_bg_5);
        iv_bg_6 = findViewById(R.id.iv_bg_6);
        iv_bg_7 = findViewById(R.id.iv_bg_7);
        iv_bg_8 = findViewById(R.id.iv_bg_8);
        iv_bg_9 = findViewById(R.id.iv_bg_9);
        iv_bg_unselected_2 = findViewById(R.id.iv_bg_unselected_2);
        ImageView iv_bg_unselected_1 = findViewById(R.id.iv_bg_unselected_1);
        ImageView iv_bg_unselected_3 = findViewById(R.id.iv_bg_unselected_3);
        ImageView iv_bg_unselected_4 = findViewById(R.id.iv_bg_unselected_4);
        ImageView iv_bg_unselected_5 = findViewById(R.id.iv_bg_unselected_5);
        ImageView iv_bg_unselected_6 = findViewById(R.id.iv_bg_unselected_6);
        ImageView iv_bg_unselected_7 = findViewById(R.id.iv_bg_unselected_7);
        ImageView iv_bg_unselected_8 = findViewById(R.id.iv_bg_unselected_8);
        ImageView iv_bg_unselected_9 = findViewById(R.id.iv_bg_unselected_9);
        ivb_bg_from_gallery = findViewById(R.id.ivb_bg_from_gallery);
        iv_acty_back = findViewById(R.id.iv_acty_back);

        // Each index here equals the list size at that moment, so these calls append in order; a
        // second call of initView would grow the list past nine.
        defaultSelectedBg.add(0, iv_bg_unselected_1);
        defaultSelectedBg.add(1, iv_bg_unselected_2);
        defaultSelectedBg.add(2, iv_bg_unselected_3);
        defaultSelectedBg.add(3, iv_bg_unselected_4);
        defaultSelectedBg.add(4, iv_bg_unselected_5);
        defaultSelectedBg.add(5, iv_bg_unselected_6);
        defaultSelectedBg.add(6, iv_bg_unselected_7);
        defaultSelectedBg.add(7, iv_bg_unselected_8);
        defaultSelectedBg.add(8, iv_bg_unselected_9);

    }

    /**
     * Three cases: no stored key shows the pre_2 marker and takes pre_2 as current without saving
     * it; a stored non-zero id restores its marker; a stored 0 shows no marker and leaves
     * selectedBackgroundRes at 0.
     */
    private void initViewAction() {
        if (SharedPrefs.contain(activity, "selectedImagebyPosition")) {
            if (SharedPrefs.getInt(activity, "selectedImagebyPosition") != 0) {
                selectedBackgroundRes = SharedPrefs.getInt(activity, "selectedImagebyPosition");
                SaveBackground(selectedBackgroundRes);
            }
        } else {
            iv_bg_unselected_2.setVisibility(View.VISIBLE);
            selectedBackgroundRes = R.drawable.pre_2;
        }

    }

    /**
     * All ten tappable views share one listener, and onClick tells them apart by id.
     */
    private void initViewListener() {
        ivb_bg_from_gallery.setOnClickListener(this);
        iv_bg_1.setOnClickListener(this);
        iv_bg_2.setOnClickListener(this);
        iv_bg_3.setOnClickListener(this);
        iv_bg_4.setOnClickListener(this);
        iv_bg_5.setOnClickListener(this);
        iv_bg_6.setOnClickListener(this);
        iv_bg_7.setOnClickListener(this);
        iv_bg_8.setOnClickListener(this);
        iv_bg_9.setOnClickListener(this);
        iv_acty_back.setOnClickListener(this);
    }

    /**
     * The dialog previews backgroundRes and cannot be cancelled, so one of its two buttons always
     * decides the outcome.
     */
    private void openSavedialog(final int backgroundRes) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_select_bg, null);
        ((ImageView) view.findViewById(R.id.iv_dialog_selceted_image)).setImageResource(backgroundRes);
        alertDialog.setTitle("Set Background");
        alertDialog.setMessage("Do You Set This Image as Your Lock Screen Background?");
        alertDialog.setPositiveButton("OK", (dialog, which) -> {
            Toast.makeText(BackgroundActivity.this.getApplicationContext(), "Your Lock Screen Background is Set.", Toast.LENGTH_SHORT).show();
            SaveBackground(backgroundRes);
            // The drawable id is stored and the gallery key is written with null in the same step,
            // so the bundled choice becomes current.
            SharedPrefs.save(activity, "selectedImageUri", null);
            SharedPrefs.save(activity, "selectedImagebyPosition", backgroundRes);
            if (isInterstitialAdLoaded) {
                interstitial.show();
            } else {
                finish();
            }

        });

        // onClick already moved the marker to the tapped image, so cancel moves it back to the
        // stored choice, or hides all markers when that choice is 0.
        alertDialog.setNegativeButton(android.R.string.no, (dialog, which) -> {
            if (selectedBackgroundRes != 0) {
                SaveBackground(selectedBackgroundRes);
            } else {
                setnullBackground();
            }
        });
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Used when the current background is a gallery image, so no bundled drawable is marked.
     */
    private void setnullBackground() {
        for (int i = 0; i < DefaultBg.length; i++) {
            defaultSelectedBg.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Dispatch by view id: back leaves at once, while the gallery tile and the nine images pass
     * through the 1000 ms tap guard.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_acty_back) {
            if (id != R.id.ivb_bg_from_gallery) {
                switch (id) {
                    case R.id.iv_bg_1:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            // show() returns at once, so the SaveBackground call below moves the
                            // marker while the dialog is still open, as a preview.
                            openSavedialog(R.drawable.pre_1);
                            SaveBackground(R.drawable.pre_1);
                            return;
                        }
                        return;
                    case R.id.iv_bg_2:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            openSavedialog(R.drawable.pre_2);
                            SaveBackground(R.drawable.pre_2);
                            return;
                        }
                        return;
                    case R.id.iv_bg_3:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            openSavedialog(R.drawable.pre_3);
                            SaveBackground(R.drawable.pre_3);
                            return;
                        }
                        return;
                    case R.id.iv_bg_4:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            openSavedialog(R.drawable.pre_4);
                            SaveBackground(R.drawable.pre_4);
                            return;
                        }
                        return;
                    case R.id.iv_bg_5:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            openSavedialog(R.drawable.pre_5);
                            SaveBackground(R.drawable.pre_5);
                            return;
                        }
                        return;
                    case R.id.iv_bg_6:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            openSavedialog(R.drawable.pre_6);
                            SaveBackground(R.drawable.pre_6);
                            return;
                        }
                        return;
                    case R.id.iv_bg_7:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            openSavedialog(R.drawable.pre_7);
                            SaveBackground(R.drawable.pre_7);
                            return;
                        }
                        return;
                    case R.id.iv_bg_8:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            openSavedialog(R.drawable.pre_8);
                            SaveBackground(R.drawable.pre_8);
                            return;
                        }
                        return;
                    case R.id.iv_bg_9:
                        if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                            this.mLastClickTime = SystemClock.elapsedRealtime();
                            openSavedialog(R.drawable.pre_9);
                            SaveBackground(R.drawable.pre_9);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } else if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                this.mLastClickTime = SystemClock.elapsedRealtime();
                OpenGallery();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Called when the interstitial closes; finishing here completes the OK path that showed the
     * ad.
     */
    @Override
    public void onClosed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls only request a collection before the image-heavy layout is inflated.
        Runtime.getRuntime().gc();
        System.gc();
        setContentView(R.layout.activity_background);
        activity = this;
        // Order matters: initViewAction and initViewListener use views that initView finds.
        initView();
        initViewAction();
        initViewListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    @Override
    public void onFailed() {
        isInterstitialAdLoaded = false;
        interstitial = InterstitialAdHelper.getInstance().load(activity, this);
    }

    @Override
    public void onLoad() {
        isInterstitialAdLoaded = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only code 1, sent by OpenGallery, and acts only when at least one permission was
        // refused; a full grant does nothing here.
        if (requestCode == 1) {
            ArrayList<Boolean> grantedList = new ArrayList<>();
            ArrayList<Boolean> rationaleList = new ArrayList<>();
            for (int grantResult : grantResults) {
                grantedList.add(grantResult == PackageManager.PERMISSION_GRANTED);
            }
            System.out.println("==========permissiopn--->>>>>>> " + grantedList);
            if (grantedList.contains(false)) {
                for (int i = 0; i < listPermissionsNeeded.size(); i++) {
                    // Below API 23 rationaleList stays empty. rationaleList.get(0) then throws, and
                    // the catch sets storageForceDeny from the first needed permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rationaleList.add(shouldShowRequestPermissionRationale(listPermissionsNeeded.get(i)));
                    }
                }
                // A true rationale means the system can still ask again, so only a toast is shown
                // and no dialog.
                if (rationaleList.contains(true)) {
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        System.out.println("=======" + grantedList.get(0) + "....." + rationaleList.get(0));
                        // Example: WRITE refused with no rationale gives false and false, they
                        // match, and the flag is set; when the first permission was granted (true)
                        // against a false rationale, they differ and the dialog shows only its
                        // title.
                        if (grantedList.get(0) == rationaleList.get(0)) {
                            storageForceDeny = true;
                        }
                    } catch (Exception e) {
                        // The list only ever holds these two permissions, so when this catch runs
                        // the flag is set whichever of them comes first.
                        if (listPermissionsNeeded.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            storageForceDeny = true;
                        }
                        if (listPermissionsNeeded.get(0).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            storageForceDeny = true;
                        }
                    }
                    // The message is fixed while the dialog is built, so resetting the flag right
                    // after the call does not change what the dialog shows.
                    dontAskAgain();
                    storageForceDeny = false;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return from GalleryActivity, so when the gallery key
        // exists it overrides the marker that initViewAction restored.
        if (SharedPrefs.contain(activity, "selectedImageUri")) {
            setnullBackground();
            selectedBackgroundRes = 0;
        }

        if (Share.isNeedToAdShow(activity)) {
            Share.LoadAds(activity);
            Share.loadGiftAd(activity);
            // A new interstitial is requested on every resume when ads are allowed, and its
            // callbacks update isInterstitialAdLoaded.
            interstitial = InterstitialAdHelper.getInstance().load(activity, this);
        }
        SharedPrefs.savePref(activity, "LockEnable", false);
    }
}
