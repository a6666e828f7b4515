package com.belsanex.ganga.account.usercenter;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to onNoDoubleClick only when the same listener has not taken one in the last
 * second, so a double tap sends one request.
 */
abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY = 1000L;
    private long lastClickTime = 0;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(view);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
