/*
 * Receives the third-party login result. Code 3 runs ThirdLoginUiRunnable with the message on the
 * activity's UI thread, which requires the context to be an Activity. Any other code goes to the
 * dialog handler as failure code 2.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;

import com.belsanex.cn.third.user.ThirdUserListener;

final class ThirdLoginListener implements ThirdUserListener {
    UserLoginDialog dialog;

    ThirdLoginListener(UserLoginDialog userLoginDialog) {
        this.dialog = userLoginDialog;
    }

    public final void onCallBack(int code, String msg) {
        if (code == 3) {
            ((Activity) UserLoginDialog.context).runOnUiThread(new ThirdLoginUiRunnable(this, msg));
        } else {
            this.dialog.sendMessage(2, msg);
        }
    }
}
