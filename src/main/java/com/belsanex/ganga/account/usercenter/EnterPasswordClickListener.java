/*
 * Forwards the tap to the static ChangePasswordDialog.confirmPassword, passing the dialog given at
 * construction; it holds no other state.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * "Enter game" on the change-password dialog.
 */
final class EnterPasswordClickListener extends NoDoubleClickListener {
    private ChangePasswordDialog dialog;

    EnterPasswordClickListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onNoDoubleClick(View view) {
        ChangePasswordDialog.confirmPassword(this.dialog);
    }
}
