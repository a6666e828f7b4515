/*
 * Handles the server reply to an email unbind. On a zero result code the caller hears "success"
 * first. The local record then drops its email and email bit, defaultUserInfo is made a copy of
 * it, and the user info is synced. Other outcomes report "networkerror" or the reply's message,
 * which is empty if the request itself failed.
 */
package com.belsanex.ganga.account.usercenter;

/**
 * 取消email绑定后操作
 */
public final class UnbindEmailCallback implements HttpCallback {

    private final RequestCallback callback;
    private ResourceUtil manager;

    /**
     * 构造函数
     *
     */
    public UnbindEmailCallback(ResourceUtil manager, RequestCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void response(boolean success, HttpResult httpResult, String error) {
        String msg = "";

        if (success) {

            int result = httpResult.reader.readInt();
            msg = httpResult.readString(2);

            Logger.log("unbindEmail: #result="+result+" #msg="+msg);

            if (result == 0) {

                if (callback != null) {
                    callback.RequestResult(true, "success");
                }

                manager.userInfo.email = "";
                // Clears the email bit, whether or not it was set locally.
                manager.userInfo.regState &= ~2;
                // Copying into defaultUserInfo keeps both records equal after the change; e.g.
                // regState 3 becomes 1 in both.
                manager.defaultUserInfo.copyFrom(manager.userInfo);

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
