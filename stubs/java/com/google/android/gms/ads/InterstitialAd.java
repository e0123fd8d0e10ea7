// Plain stand-in for the Google Mobile Ads InterstitialAd: never loaded, so isLoaded() is false
// and show() does nothing; loadAd calls no listener (callers that reload on every failure would
// otherwise loop for ever).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("InterstitialAd", "stand-in: no interstitial ad served for " + adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("InterstitialAd", "stand-in: show() without a loaded ad");
    }
}
