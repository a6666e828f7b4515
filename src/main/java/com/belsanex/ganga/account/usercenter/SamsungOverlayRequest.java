package com.belsanex.ganga.account.usercenter;

import android.app.Activity;

/**
 * Samsung has no page of its own: the app's details page is opened.
 */
public final class SamsungOverlayRequest extends ActivityOverlayListener {
    public SamsungOverlayRequest(Activity activity) {
        super(activity);
    }
}
