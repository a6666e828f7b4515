package com.belsanex.ganga.account.usercenter;

import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * Reads the server's third-login reply (section THIRD_LOGIN_URL: int code, msg, user id, session
 * id). Code 0 keeps the channel's user name for the game and posts 1; another code posts 2 with
 * the server's message, a transport failure 3.
 */
final class ThirdLoginRequestCallback implements HttpCallback {
    private UserLoginDialog dialog;
    private String username;

    ThirdLoginRequestCallback(UserLoginDialog dialog, String username) {
        this.dialog = dialog;
        this.username = username;
    }

    @Override
    public final void response(boolean success, HttpResult result, String error) {
        if (success) {
            try {
                int code = result.reader.readInt();
                String msg = result.readString(2);
                if (code == 0) {
                    UserInfo.setUserId(Long.parseLong(result.readString(2)));
                    UserInfo.setSessionId(result.readString(2));
                    UserInfo.setUserName(this.username);
                    this.dialog.dismiss();
                    this.dialog.sendMessage(1, "");
                } else {
                    this.dialog.sendMessage(2, msg);
                }
                return;
            } catch (RuntimeException e) {
                Logger.log(e);
            }
        }
        this.dialog.sendMessage("networkerror".equals(error) ? 3 : 2, "");
    }
}
