/*
 * Hosts the photo gallery screen. onCreate inflates the layout, shows a banner ad when
 * Share.isNeedToAdShow allows it, sets up the toolbar, wires the close button and puts a
 * PhotoFragment into the container. Pause, resume and destroy are forwarded to BannerHelper, and
 * each resume also writes false to the "LockEnable" pref. Leaving through back clears
 * Share.isFromHomeAgain and empties the shared Share.lst_album_image list.
 */
package com.evvemex.privacy.phone.lock.photo.password.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.appcenter.ads_helper.BannerHelper;
import com.evvemex.privacy.phone.lock.photo.password.fragment.PhotoFragment;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.ads.AdView;

/**
 * Shows PhotoFragment inside simpleFrameLayout under a toolbar titled Photo, and publishes the
 * running instance through the static galleryActivity.
 */
public class GalleryActivity extends AppCompatActivity {

    public static Boolean is_closed = Boolean.TRUE;
    @SuppressLint("StaticFieldLeak")
    public static GalleryActivity galleryActivity;
    Activity activityContext;
    private TextView tv_title;


    /**
     * Returns the instance that last ran initView. It is null until then, and onDestroy does not
     * clear it.
     */
    public static GalleryActivity getGalleryActivity() {
        return galleryActivity;
    }

    private void initView() {
        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> onBackPressed());
        // getGalleryActivity returns the reference stored here.
        galleryActivity = this;
    }

    private void initViewAction() {
        tv_title.setText(getResources().getString(R.string.Photo));
        // updateFragment uses replace, so a fragment already in simpleFrameLayout is swapped out
        // rather than stacked.
        updateFragment(PhotoFragment.newInstance());
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tb_acty);
        toolbar.setTitleTextColor(Color.WHITE);
        tv_title = toolbar.findViewById(R.id.txt_acty_name);
        tv_title.setText(getResources().getString(R.string.Photo));
        setSupportActionBar(toolbar);
    }

    private void updateFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.simpleFrameLayout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /**
     * The flag is reset before finishing, and the shared album list is cleared after it, so a
     * later gallery session starts with an empty list.
     */
    public void onBackPressed() {
        Share.isFromHomeAgain = false;
        super.onBackPressed();
        finish();
        Share.lst_album_image.clear();
    }

    /**
     * Resets the same flag as back, but leaves Share.lst_album_image untouched.
     */
    public void onCloseFace(View view) {
        Share.isFromHomeAgain = false;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Runtime.getRuntime().gc();
        System.gc();
        setContentView(R.layout.activity_face);
        activityContext = GalleryActivity.this;
        if (Share.isNeedToAdShow(this)) {
            AdView mAdView = findViewById(R.id.ad_view);
            mAdView.setVisibility(View.VISIBLE);
            BannerHelper.load(mAdView);
        }

        // setToolbar must run before initViewAction, because it looks up tv_title, which
        // initViewAction then writes to.
        setToolbar();
        initView();
        initViewAction();
    }

    @Override
    public void onDestroy() {
        BannerHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        BannerHelper.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        BannerHelper.onResume();

        // activityContext was set in onCreate, which always runs before the first onResume.
        if (Share.isNeedToAdShow(activityContext)) {
            Share.LoadAds(activityContext);
            Share.loadGiftAd(activityContext);
        }

        // "LockEnable" is set to false every time this screen comes back to the front.
        SharedPrefs.savePref(activityContext, "LockEnable", false);
    }
}
