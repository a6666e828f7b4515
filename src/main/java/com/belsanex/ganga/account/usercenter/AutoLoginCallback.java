package com.belsanex.ganga.account.usercenter;

import java.net.ProtocolException;

/**
 * Reads the auto-login reply (section AUTO_LOGIN_TYPE, a user info). Code 0 stores the refreshed
 * user and hands 1 to the dialog; another code hands 2, a transport failure 3.
 */
final class AutoLoginCallback implements HttpCallback {
    private AutoLoginDialog dialog;

    AutoLoginCallback(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void response(boolean success, HttpResult result, String error) {
        if (success) {
            try {
                UserInfoResponse info = (UserInfoResponse) ProtocolCodec.decodeSection(result.getBody(),
                        ApiConstants.AUTO_LOGIN_TYPE, new UserInfoHolder());
                if (info != null && info.code == 0) {
                    info.store();
                    AutoLoginDialog.sendDelayedMessage(this.dialog, 1);
                    return;
                }
            } catch (ProtocolException e) {
                Logger.log(e);
            }
        }
        AutoLoginDialog.sendDelayedMessage(this.dialog, "networkerror".equals(error) ? 3 : 2);
    }
}
