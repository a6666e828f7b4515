/*
 * Shows the result of a password change posted by ChangePasswordCallback: code 1 stores the new
 * password in UserInfo and toasts success, code 2 toasts failure, and other codes are ignored.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belsanex.ganga.usercenter.info.UserInfo;

final class ChangePasswordHandler extends Handler {
    private ChangePasswordDialog dialog;

    ChangePasswordHandler(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The password is read from the input when the message is handled, not when the
                // request was sent, so any edit made in between is what gets stored.
                UserInfo.setPassword(this.dialog.passwordInput.getText().toString());

                Toast.makeText(this.dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_change_psw_success"), Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this.dialog.context, ResourceUtil.getStringResource(dialog.context, "sf_change_psw_failed"), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
