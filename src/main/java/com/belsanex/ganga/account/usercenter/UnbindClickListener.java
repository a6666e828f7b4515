package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * "Unbind" in UnbindEmailDialog: sends the address with the entered code.
 */
final class UnbindClickListener implements View.OnClickListener {
    private final UnbindEmailDialog dialog;

    UnbindClickListener(UnbindEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        UnbindEmailDialog.unbindEmail(dialog);
    }
}
