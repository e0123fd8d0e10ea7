// Small working replacement of the maker's app-centre library: a click listener that ignores a
// second click coming within a second of the last one it passed on.
package com.example.appcenter.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private boolean clickedBefore = false;
    private long lastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clickedBefore && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        clickedBefore = true;
        lastClickTime = now;
        onSingleClick(v);
    }
}
