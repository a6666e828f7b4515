package com.belsanex.ganga.account.usercenter;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The registration form's e-mail link.
 */
final class RegisterLinkSpan extends ClickableSpan {
    private UsernameRegisterDialog dialog;

    RegisterLinkSpan(UsernameRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Logger.log("email register: H2-REVISIT");
    }
}
