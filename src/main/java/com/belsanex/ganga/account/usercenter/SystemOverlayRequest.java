/*
 * Confirming opens the overlay-permission settings through ResourceUtil.openOverlaySettings; a
 * refusal is left to ActivityOverlayListener's own handling.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;

/**
 * From API 23: the system's "draw over other apps" page.
 */
public final class SystemOverlayRequest extends ActivityOverlayListener {
    public SystemOverlayRequest(Activity activity) {
        super(activity);
    }

    @Override
    public void confirmResult(boolean confirm) {
        if (confirm) {
            ResourceUtil.openOverlaySettings(activity);
        } else {
            super.confirmResult(false);
        }
    }
}
