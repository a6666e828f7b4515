package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * The registration form's back button: like the back key, it closes the form and reopens the
 * login dialog with the user name the form was opened with.
 */
final class UsernameBackClickListener implements View.OnClickListener {
    private UsernameRegisterDialog dialog;

    UsernameBackClickListener(UsernameRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        new UserLoginDialog(this.dialog.getContext(), this.dialog.username).show();
    }
}
