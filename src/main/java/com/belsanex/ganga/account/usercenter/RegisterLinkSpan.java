package com.belsanex.ganga.account.usercenter;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The registration form's e-mail link: closes the form and opens the e-mail registration with the
 * user name the form was opened with.
 */
final class RegisterLinkSpan extends ClickableSpan {
    private UsernameRegisterDialog dialog;

    RegisterLinkSpan(UsernameRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        new EmailRegisterDialog(this.dialog).show();
    }
}
