package com.belsanex.ganga.account.usercenter;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the password field of the login, user-name registration or reset-password dialog; the
 * field's watcher then hides the clear button that was tapped.
 */
final class ClearPasswordClickListener implements View.OnClickListener {
    private UserLoginDialog loginDialog;
    private UsernameRegisterDialog registerDialog;
    private FindAndSetPasswordDialog resetDialog;

    ClearPasswordClickListener(UserLoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    ClearPasswordClickListener(UsernameRegisterDialog registerDialog) {
        this.registerDialog = registerDialog;
    }

    ClearPasswordClickListener(FindAndSetPasswordDialog resetDialog) {
        this.resetDialog = resetDialog;
    }

    @Override
    public final void onClick(View view) {
        // The fields are read at click time: the dialogs create this listener before the field.
        EditText input;
        if (loginDialog != null) {
            input = UserLoginDialog.passwordInput;
        } else if (registerDialog != null) {
            input = registerDialog.passwordInput;
        } else {
            input = resetDialog.newPasswordInput;
        }
        input.setText("");
        input.requestFocus();
    }
}
