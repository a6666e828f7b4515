/*
 * Turns the server reply to a bind-phone request into a RequestCallback result. With a zero code,
 * the SMS channel and codes come back as a JSON string. Any other outcome reports "networkerror"
 * or "failed", and the user info is not changed here.
 */
package com.belsanex.ganga.account.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindPhoneCallback implements HttpCallback {

    private final RequestCallback callback;

    public BindPhoneCallback(ResourceUtil manager, RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void response(boolean success, HttpResult httpResult, String error) {

        if (success) {

            // These reads must follow the reply's field order: an int code, then the channel, then
            // the codes.
            int result = httpResult.reader.readInt();
            String smschannel = httpResult.readString(2);
            String codes = httpResult.readString(2);

            Logger.log("bindPhone: #result="+result+" #smschannel="+smschannel+" #codes="+codes);
            DebugLogger.log("SFUserInfoHelper: bindPhone: #result="+result+" #smschannel="+smschannel+" #codes="+codes);


            if (result == 0) {

                final JSONObject json = new JSONObject();

                try {
                    // org.json's put drops a key whose value is null, so a missing string leaves
                    // that key out of the JSON.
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
