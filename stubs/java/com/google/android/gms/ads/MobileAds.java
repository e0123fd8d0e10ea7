// Plain stand-in for Google Mobile Ads' MobileAds: initialize has nothing to start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "stand-in: initialized for " + applicationCode);
    }
}
