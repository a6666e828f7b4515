/*
 * Closes the permission dialog, then reports true to the OverlayPermissionListener it was built
 * with.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.DialogInterface;

/**
 * The overlay permission dialog's "open" button.
 */
final class OpenSettingsListener implements DialogInterface.OnClickListener {
    private final OverlayPermissionListener listener;

    OpenSettingsListener(OverlayPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog is gone before the listener acts on the answer.
        dialog.dismiss();
        listener.confirmResult(true);
    }
}
