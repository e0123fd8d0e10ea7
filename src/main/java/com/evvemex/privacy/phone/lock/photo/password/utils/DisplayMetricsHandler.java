package com.evvemex.privacy.phone.lock.photo.password.utils;

import android.content.res.Resources;

/**
 * Screen size from the system display metrics, so it can be read without a Context.
 */
public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
