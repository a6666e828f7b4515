/*
 * Handles the server reply to an email-binding request. Status 0 records the email in the shared
 * ResourceUtil profiles and pushes them to UserInfo. Status 2 reports "bound". Any other outcome
 * reports "networkerror" or "failed", chosen by the transport message.
 */
package com.belsanex.ganga.account.usercenter;

public final class BindEmailCallback implements HttpCallback {
    private ResourceUtil manager = null;
    private final RequestCallback callback;
    private final String email;

    public BindEmailCallback(ResourceUtil manager, RequestCallback callback, String email) {
        this.manager = manager;
        this.callback = callback;
        this.email = email;
    }

    @Override
    public final void response(boolean result, HttpResult httpResult, String message) {
        Logger.log("bindEmail response: #result=" + result);

        if (result) {
            int requestResult = httpResult.reader.readInt();
            Logger.log("bindEmail response: #requestResult=" + requestResult);
            if (requestResult == 0) {
                if (this.callback != null) {
                    this.callback.RequestResult(true, "success");
                }
                // defaultUserInfo is updated first and then copied into userInfo, so userInfo must
                // already exist from an earlier user-info load; syncUserInfo then reads from
                // userInfo.
                this.manager.defaultUserInfo.email = this.email;
                // Sets bit 0x2 and keeps the other bits, e.g. a regState of 1 becomes 3.
                this.manager.defaultUserInfo.regState |= 0x2;
                this.manager.userInfo.copyFrom(this.manager.defaultUserInfo);
                this.manager.syncUserInfo();
                return;
            } else if (requestResult == 2) {
                if (callback != null) {
                    this.callback.RequestResult(false, "bound");
                }
                return;
            }

        }
        if (this.callback != null) {

            if (message.equals("networkerror")) {
                this.callback.RequestResult(false, "networkerror");
            } else {
                this.callback.RequestResult(false, "failed");
            }
        }
    }
}
