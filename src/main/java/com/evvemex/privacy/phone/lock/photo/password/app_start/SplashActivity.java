/*
 * Shows a full-screen splash, stores the screen size and a cleared lock flag, then routes onward
 * after a delay. When Share.isNeedToAdShow allows ads, it starts loading an interstitial through
 * InterstitialAdHelper and waits 5000 ms if online or 1000 ms if offline. It then shows the ad if
 * onLoad has already fired, or otherwise opens SplashHomeActivity at once. Closing the ad reaches
 * SplashHomeActivity through onClosed. When ads are not allowed, PermissionAccessActivity opens
 * after 1000 ms. The ad callbacks and the delayed runnables share isInterstitialAdLoaded and
 * interstitial.
 */
package com.evvemex.privacy.phone.lock.photo.password.app_start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.example.appcenter.ads_helper.InterstitialAdHelper;
import com.evvemex.privacy.phone.lock.photo.password.Customtheme.GlobalData;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.activity.PermissionAccessActivity;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends Activity implements InterstitialAdHelper.onInterstitialAdListener {

    /**
     * Only onLoad sets this; onClosed and onFailed clear it. The delayed runnable reads it to
     * choose between showing the ad and skipping straight on.
     */
    private boolean isInterstitialAdLoaded = false;
    private Context mContext;
    private InterstitialAd interstitial;
    /**
     * Bound to the main thread's looper, because the system constructs the activity there;
     * onDestroy empties its queue.
     */
    private final Handler handler = new Handler();

    /**
     * Reads the default display's size in pixels into the shared GlobalData fields, which onCreate
     * then also writes to preferences.
     */
    private void setDimen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        GlobalData.screenWidth = size.x;
        GlobalData.screenHeight = size.y;
    }

    @Override
    public void onClosed() {
        isInterstitialAdLoaded = false;
        // Another interstitial load starts before leaving. SplashHomeActivity then replaces the
        // splash, and finish keeps Back from returning to it.
        interstitial = InterstitialAdHelper.getInstance().load(mContext, this);
        Intent move = new Intent(mContext, SplashHomeActivity.class);
        startActivity(move);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mContext = this;

        setDimen();
        // Every launch through this screen resets LockEnable to false.
        SharedPrefs.savePref(mContext, "LockEnable", false);

        SharedPrefs.save(this, "screen_height", GlobalData.screenHeight);
        SharedPrefs.save(this, "screen_width", GlobalData.screenWidth);

        // The ads SDK is initialised with the app id from resources before any interstitial load
        // is requested.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        if (Share.isNeedToAdShow(mContext)) {
            interstitial = InterstitialAdHelper.getInstance().load(mContext, this);
            // Online, the pending load has up to 5000 ms to call onLoad before the check runs;
            // offline, the check runs after 1000 ms.
            if (Share.isInternetConnected(this)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read again when the delay ends; if it has turned false by
                        // then, the user goes to PermissionAccessActivity instead.
                        if (Share.isNeedToAdShow(mContext)) {
                            if (isInterstitialAdLoaded) {
                                // The activity stays open here; leaving happens in onClosed once
                                // the ad is dismissed.
                                interstitial.show();
                            } else {
                                Intent move = new Intent(mContext,
                                        SplashHomeActivity.class);
                                startActivity(move);
                                finish();
                            }
                        } else {
                            startActivity(new Intent(mContext, PermissionAccessActivity.class));
                            finish();
                        }
                    }
                }, 5000);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Share.isNeedToAdShow(mContext)) {
                            if (isInterstitialAdLoaded) {
                                interstitial.show();
                            } else {
                                Intent move = new Intent(mContext,
                                        SplashHomeActivity.class);
                                startActivity(move);
                                finish();
                            }
                        } else {
                            startActivity(new Intent(mContext, PermissionAccessActivity.class));
                            finish();
                        }
                    }
                }, 1000);
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(mContext, PermissionAccessActivity.class));
                    finish();
                }
            }, 1000);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed before its delay is up, the splash opens nothing.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFailed() {
        // Each failure starts a fresh load. The flag stays false, so the runnable skips the ad
        // unless a later load reports onLoad before the delay ends.
        isInterstitialAdLoaded = false;
        interstitial = InterstitialAdHelper.getInstance().load(mContext, this);
    }

    @Override
    public void onLoad() {
        isInterstitialAdLoaded = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
