/*
 * Handles a tap on the forgot-password link. Login types 1, 2, 4 and 6 go to
 * ThirdUserCenter.findPassword with a FindPasswordCallback. Any other type closes the login dialog
 * and opens a FindPasswordDialog prefilled with the account field's text.
 */
package com.belsanex.ganga.account.usercenter;

import android.text.style.ClickableSpan;
import android.view.View;

import com.belsanex.cn.third.user.ThirdUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

final class ForgotPasswordSpan extends ClickableSpan {
    UserLoginDialog dialog;

    ForgotPasswordSpan(UserLoginDialog userLoginDialog) {
        this.dialog = userLoginDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (UserInfo.getLoginType()) {
            case 1:
            case 2:
            case 4:
            case 6:
                ThirdUserCenter.findPassword(UserLoginDialog.context, UserInfo.getLoginType(), new FindPasswordCallback(this));
                return;
            default:
                this.dialog.dismiss();
                // Reads the shared static account field, so a login dialog's onCreate must have
                // run first.
                new FindPasswordDialog(this.dialog.getContext(), UserLoginDialog.accountInput.getText().toString()).show();
                break;
        }
    }
}
