package com.belsanex.ganga.account.usercenter;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.net.ProtocolException;

/**
 * Reads the quick-registration reply (section REGISTER_URL: result, SMS number, user name, initial
 * password, message). Result 1 logs the new account in, and the change-password dialog follows.
 * With the phone-register flag on and a SIM ready, the device UUID is texted to the given number
 * first and the phone registration is polled instead; without a SIM, note 14 shows and the plain
 * quick registration goes on.
 */
final class RegisterRequestCallback implements HttpCallback {
    private UserLoginDialog dialog;

    RegisterRequestCallback(UserLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void response(boolean success, HttpResult result, String error) {
        String msg = "";
        if (success) {
            try {
                SmsCheckResponse reply = (SmsCheckResponse) ProtocolCodec.decodeSection(result.getBody(),
                        ApiConstants.REGISTER_URL, new SmsCheckResponseHolder());
                if (reply != null && reply.result == 1) {
                    UserInfo.setUserName(reply.username);
                    UserInfo.setPassword(reply.password);
                    if (CryptoConfig.getPhoneRegisterFlag()) {
                        if (DebugLogger.isSimAvailable(UserLoginDialog.context)) {
                            sendRegisterSms(reply.phone);
                            return;
                        }
                        this.dialog.sendMessage(14, "");
                    }
                    UserInfo.setRegisterFlag(true);
                    this.dialog.userLogin(reply.username, reply.password);
                    return;
                }
                if (reply != null) {
                    msg = reply.msg;
                }
            } catch (ProtocolException e) {
                Logger.log(e);
            }
        }
        if ("networkerror".equals(error)) {
            this.dialog.sendMessage(3, "");
        } else {
            this.dialog.sendMessage(6, msg);
        }
    }

    /**
     * Once the SMS is out, message 16 shows the waiting view and starts the polling; a failed
     * send shows note 15.
     */
    private void sendRegisterSms(String number) {
        SmsHelper.send(UserLoginDialog.context, number, UserInfo.getUUId(), new PhoneVerifier(UserLoginDialog.context) {
            @Override
            public void onSendSmsSuccess() {
                Logger.log("phone register: sms sent");
                dialog.sendMessage(16, "");
            }

            @Override
            public void onSendSmsFail(String errMsg) {
                Logger.log("phone register: sms failed: " + errMsg);
                dialog.sendMessage(15, "");
            }
        }, 60000L, 0, 1);
    }
}
