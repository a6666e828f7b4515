/*
 * Declining dismisses the dialog first, then calls confirmResult(false). With
 * ActivityOverlayListener that only logs the refusal, so no settings page is opened.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.DialogInterface;

/**
 * The overlay permission dialog's "not now" button.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    private final OverlayPermissionListener listener;

    CancelDialogListener(OverlayPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.confirmResult(false);
    }
}
