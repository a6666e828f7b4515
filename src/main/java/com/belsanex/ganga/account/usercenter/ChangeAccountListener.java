package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * "Change account" on the auto-login dialog: drops the pending auto login and opens the login
 * dialog with the stored account.
 */
final class ChangeAccountListener implements View.OnClickListener {
    private AutoLoginDialog dialog;

    ChangeAccountListener(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The handler ignores a late auto-login result once this is set.
        this.dialog.cancelled = true;
        this.dialog.dismiss();
        new UserLoginDialog(this.dialog.context, "Login").show();
    }
}
