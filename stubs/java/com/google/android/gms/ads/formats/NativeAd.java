// Plain stand-in for Google Mobile Ads' NativeAd: only the nested Image type (an ad's picture).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
