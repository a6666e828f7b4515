package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * Clears the account field of the login or the user-name registration dialog and hides the clear
 * button that was tapped.
 */
final class ClearAccountClickListener implements View.OnClickListener {
    private UserLoginDialog loginDialog;
    private UsernameRegisterDialog registerDialog;

    ClearAccountClickListener(UserLoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    ClearAccountClickListener(UsernameRegisterDialog registerDialog) {
        this.registerDialog = registerDialog;
    }

    @Override
    public final void onClick(View view) {
        if (loginDialog != null) {
            UserLoginDialog.accountInput.setText("");
            UserLoginDialog.accountInput.requestFocus();
        } else {
            registerDialog.accountInput.setText("");
            registerDialog.accountInput.requestFocus();
        }
        view.setVisibility(View.INVISIBLE);
    }
}
