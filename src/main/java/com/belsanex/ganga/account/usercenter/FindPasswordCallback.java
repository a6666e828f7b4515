package com.belsanex.ganga.account.usercenter;

import android.widget.Toast;

import com.belsanex.cn.third.user.ThirdUserListener;

/**
 * The channel's answer to a password recovery started from the login dialog: its message is shown.
 */
final class FindPasswordCallback implements ThirdUserListener {
    private ForgotPasswordSpan span;

    FindPasswordCallback(ForgotPasswordSpan span) {
        this.span = span;
    }

    @Override
    public final void onCallBack(int code, String msg) {
        Logger.log("findPassword: code=" + code);
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(this.span.dialog.getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }
}
