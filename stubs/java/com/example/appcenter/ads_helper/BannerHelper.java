// Small working replacement of the maker's app-centre library: loads a banner into the AdView a
// screen hands it, through the Google Mobile Ads stand-in (which serves no ad, so the banner
// stays empty), and passes the screen's pause/resume/destroy on to it.
package com.example.appcenter.ads_helper;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerHelper {

    private static AdView adView;

    private BannerHelper() {
    }

    public static void load(final AdView view) {
        adView = view;
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                view.setVisibility(View.GONE);
            }
        });
        view.loadAd(new AdRequest.Builder().build());
    }

    public static void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public static void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public static void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
