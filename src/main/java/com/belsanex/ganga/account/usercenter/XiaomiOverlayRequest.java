/*
 * Supplies the ROM-specific intent to its ActivityOverlayListener base, and overrides only
 * romIntent.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.content.Intent;

/**
 * MIUI's permission editor for this app.
 */
public final class XiaomiOverlayRequest extends ActivityOverlayListener {
    public XiaomiOverlayRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected Intent romIntent() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // The editor is told which app to show by package name, taken from the activity the base
        // class holds.
        intent.putExtra("extra_pkgname", activity.getPackageName());
        return intent;
    }
}
