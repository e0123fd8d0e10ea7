// Plain stand-in for the Google Mobile Ads AdListener: the callbacks an ad reports. The stand-in
// network serves no ad and never calls any of them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
