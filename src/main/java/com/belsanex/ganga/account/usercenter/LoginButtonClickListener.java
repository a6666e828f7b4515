/*
 * Starts a login from the login button. Only login type 0 is checked locally with
 * UserLoginDialog.checkInput. Types 1 to 6 go to thirdPartyLogin and all others go to userLogin,
 * each with the raw text of the shared account and password fields.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;
import android.widget.Toast;

import com.belsanex.ganga.usercenter.info.UserInfo;

final class LoginButtonClickListener extends NoDoubleClickListener {
    private UserLoginDialog dialog;

    LoginButtonClickListener(UserLoginDialog userLoginDialog) {
        this.dialog = userLoginDialog;
    }

    @Override
    public final void onNoDoubleClick(View view) {
        DebugLogger.log("UserLoginDialog onNoDoubleClick: btn_login_immediately");
        // A non-null result is the error text to show. For example, type 0 with account "abc"
        // yields the invalid-username message, and no request is sent.
        String checkInput = UserInfo.getLoginType() == 0 ? UserLoginDialog.checkInput(UserLoginDialog.accountInput.getText().toString(), UserLoginDialog.passwordInput.getText().toString()) : null;
        if (checkInput != null) {
            Toast.makeText(UserLoginDialog.context, checkInput, Toast.LENGTH_LONG).show();
            return;
        }
        String account = UserLoginDialog.accountInput.getText().toString();
        String password = UserLoginDialog.passwordInput.getText().toString();
        switch (UserInfo.getLoginType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.dialog.thirdPartyLogin(account, password);
                return;
            default:
                this.dialog.userLogin(account, password);
                return;
        }
    }
}
