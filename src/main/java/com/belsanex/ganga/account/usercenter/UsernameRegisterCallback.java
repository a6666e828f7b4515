/*
 * Handles the HTTP reply to a username registration sent by UsernameRegisterDialog.register. It
 * decodes the body with a ProtocolCodec into a response header and user info. On success it copies
 * the user info into UserInfo and posts code 1 to the dialog's handler. A header code of 2 shows
 * an inline error instead. Every other outcome posts code 5 for a network error or code 4 for a
 * generic failure.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.net.ProtocolException;

final class UsernameRegisterCallback implements HttpCallback {
    private UsernameRegisterDialog dialog;

    UsernameRegisterCallback(UsernameRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void response(boolean result, HttpResult httpResult, String errorMsg) {
        if (result) {
            ProtocolCodec codec = new ProtocolCodec();
            ResponseHeaderHolder headerHolder = new ResponseHeaderHolder();
            // Each holder is registered under the same key that is later used to fetch its decoded
            // object from the parsed response.
            codec.registerHolder(ApiConstants.HEADER_KEY, headerHolder);
            UserInfoHolder userInfoHolder = new UserInfoHolder();
            codec.registerHolder(ApiConstants.USER_INFO_KEY, userInfoHolder);
            try {
                ParsedResponse parsedResponse = codec.decode(httpResult.getBody());
                ResponseHeader header = (ResponseHeader) parsedResponse.get(ApiConstants.HEADER_KEY);
                if (header != null) {
                    if (header.code == 0) {
                        UserInfoResponse userInfoResponse = (UserInfoResponse) parsedResponse.get(ApiConstants.USER_INFO_KEY);
                        // Success needs both the header code and the user-info code to be 0; a
                        // missing or non-zero user info falls through to message 4.
                        if ((userInfoResponse != null) && (userInfoResponse.code == 0)) {
                            UserInfo.setSessionId(userInfoResponse.sessionId);
                            UserInfo.setUserId(userInfoResponse.userId);
                            UserInfo.setNickName(userInfoResponse.nickName);
                            UserInfo.setRegState(userInfoResponse.regState);
                            UserInfo.setSex(userInfoResponse.sex);
                            UserInfo.setAge(userInfoResponse.age);
                            UserInfo.setUserName(userInfoResponse.userName);

                            // The dialog is dismissed before message 1 is posted, so
                            // onRegisterSuccess runs after it has closed and reads the values just
                            // stored in UserInfo.
                            this.dialog.dismiss();

                            UsernameRegisterDialog.sendHandlerMessage(this.dialog, 1, "");
                            return;
                        }
                    } else if (header.code == 2) {
                        String err = ResourceUtil.getStringResource(dialog.context, "sf_register_account_error");
                        this.dialog.invalidUsernameText.setText(err);
                        this.dialog.invalidUsernameText.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        }
        if ((errorMsg != null) && (errorMsg.equals("networkerror"))) {
            UsernameRegisterDialog.sendHandlerMessage(this.dialog, 5, "");
        } else {
            UsernameRegisterDialog.sendHandlerMessage(this.dialog, 4, "");
        }
    }
}
