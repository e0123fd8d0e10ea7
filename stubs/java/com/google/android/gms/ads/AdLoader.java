// Plain stand-in for the Google Mobile Ads AdLoader (native ads): keeps what the builder was
// given, but loadAd serves no ad and calls no listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
    }

    /**
     * The stand-in network has no ad: nothing is loaded and no callback follows (a failure
     * callback could make callers that retry on failure loop for ever).
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("AdLoader", "stand-in: no native ad served for " + adUnitId);
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
