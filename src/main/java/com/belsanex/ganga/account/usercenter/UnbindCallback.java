/*
 * Handles the server reply to an unbind request. A zero result code reports "success", copies
 * defaultUserInfo over userInfo and syncs. Anything else reports "networkerror" when the error
 * says so, or else the message read from the reply, which stays empty when the request failed
 * outright.
 */
package com.belsanex.ganga.account.usercenter;

public final class UnbindCallback implements HttpCallback {

    private final RequestCallback callback;
    private ResourceUtil manager;

    /**
     * 构造函数
     *
     */
    public UnbindCallback(ResourceUtil manager, RequestCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void response(boolean success, HttpResult httpResult, String error) {
        String msg = "";

        if (success) {

            int result = httpResult.reader.readInt();
            // A nonzero code falls through with this message as the failure text.
            msg = httpResult.readString(2);

            if (result == 0) {

                if (callback != null) {
                    callback.RequestResult(true, "success");
                }

                // Takes over what the caller cleared in the edited copy (the unbound email or phone
                // and its state bit), as BindEmailCallback does.
                manager.userInfo.copyFrom(manager.defaultUserInfo);

                manager.syncUserInfo();

                return;
            }
        }

        if (callback != null) {
            if (error != null && error.equals("networkerror")) {
                callback.RequestResult(false, "networkerror");
            }
            else {
                callback.RequestResult(false, msg);
            }
        }
    }

}
