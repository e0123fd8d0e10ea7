// Small working replacement of the maker's app-centre library: requests an interstitial through
// the Google Mobile Ads stand-in and reports loaded / failed / closed to the caller. The stand-in
// serves no ad, so none of the three is ever reported and the ad never counts as loaded.
package com.example.appcenter.ads_helper;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper {

    // The ad unit requested: Google's published test unit for interstitials.
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    private static InterstitialAdHelper instance;

    public interface onInterstitialAdListener {
        void onLoad();

        void onFailed();

        void onClosed();
    }

    private InterstitialAdHelper() {
    }

    public static InterstitialAdHelper getInstance() {
        if (instance == null) {
            instance = new InterstitialAdHelper();
        }
        return instance;
    }

    public InterstitialAd load(Context context, final onInterstitialAdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onFailed();
            }

            @Override
            public void onAdClosed() {
                listener.onClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
