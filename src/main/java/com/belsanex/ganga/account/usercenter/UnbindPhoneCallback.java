/*
 * Turns the server reply to a phone-unbind request into a RequestCallback result, leaving the
 * local user info untouched. With a zero code it returns the SMS channel and codes as a JSON
 * string. Any other outcome reports "networkerror" or "failed".
 */
package com.belsanex.ganga.account.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnbindPhoneCallback implements HttpCallback {

    private final RequestCallback callback;

    /**
     * 构造函数
     *
     */
    public UnbindPhoneCallback(ResourceUtil manager, RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void response(boolean success, HttpResult httpResult, String error) {

        if (success) {

            // These reads must stay in the reply's order: the int code, then the channel, then the
            // codes.
            int result = httpResult.reader.readInt();
            String smschannel = httpResult.readString(2);
            String codes = httpResult.readString(2);

            Logger.log("unbindPhone: #result="+result+" #smschannel="+smschannel+" #codes="+codes);


            // A nonzero code falls through to the failure branch below, which reports "failed"
            // unless the error was "networkerror".
            if (result == 0) {

                final JSONObject json = new JSONObject();

                try {
                    // org.json's put drops a key whose value is null, so a missing string leaves
                    // that key out.
                    json.put("smschannel", smschannel);
                    json.put("codes", codes);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.RequestResult(true, json.toString());

                return;
            }
        }

        if (callback != null) {
            if (error != null && error.equals("networkerror")) {
                callback.RequestResult(false, "networkerror");
            }
            else {
                callback.RequestResult(false, "failed");
            }
        }
    }
}
