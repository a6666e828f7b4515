package com.belsanex.ganga.account.usercenter;

import java.net.ProtocolException;

/**
 * Reads the account login reply (section USER_LOGIN_URL). Code 0 stores the user and posts 1 to
 * the dialog; another code posts 2 with the server's message; a transport failure posts 3.
 */
final class UserLoginCallback implements HttpCallback {
    private UserLoginDialog dialog;

    UserLoginCallback(UserLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void response(boolean success, HttpResult result, String error) {
        String msg = "";
        if (success) {
            try {
                UserInfoResponse info = (UserInfoResponse) ProtocolCodec.decodeSection(result.getBody(),
                        ApiConstants.USER_LOGIN_URL, new UserInfoHolder());
                if (info != null) {
                    if (info.code == 0) {
                        info.store();
                        this.dialog.dismiss();
                        this.dialog.sendMessage(1, "");
                        return;
                    }
                    msg = info.msg;
                }
            } catch (ProtocolException e) {
                Logger.log(e);
            }
        }
        if ("networkerror".equals(error)) {
            this.dialog.sendMessage(3, "");
        } else {
            this.dialog.sendMessage(2, msg);
        }
    }
}
