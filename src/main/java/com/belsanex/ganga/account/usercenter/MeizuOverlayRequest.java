/*
 * Supplies ActivityOverlayListener with Flyme's app-security action intent.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.content.Intent;

/**
 * Flyme's app security page for this app.
 */
public final class MeizuOverlayRequest extends ActivityOverlayListener {
    public MeizuOverlayRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent romIntent() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        // Carries this app's package name as the packageName extra.
        intent.putExtra("packageName", activity.getPackageName());
        return intent;
    }
}
