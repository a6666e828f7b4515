package com.belsanex.ganga.account.usercenter;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The login dialog's register link: closes the dialog and opens the user-name registration form
 * with the typed account.
 */
final class OtherRegisterSpan extends ClickableSpan {
    private UserLoginDialog dialog;

    OtherRegisterSpan(UserLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        new UsernameRegisterDialog(this.dialog.getContext(), UserLoginDialog.accountInput.getText().toString()).show();
    }
}
