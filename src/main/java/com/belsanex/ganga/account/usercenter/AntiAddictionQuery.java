package com.belsanex.ganga.account.usercenter;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFExpandListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the account server about the logged-in user's anti-addiction state and answers the game
 * through the listener with tag "antiAddictionQuery" and a JSON value: result (0 = answered,
 * else the server's code, -1 = no answer), state (0 = no real-name registration, 1 = minor,
 * 2 = adult), age and msg.
 */
public final class AntiAddictionQuery implements HttpCallback {
    public static final String TAG = "antiAddictionQuery";
    private final SFExpandListener listener;

    public AntiAddictionQuery(Activity activity, SFExpandListener listener) {
        this.listener = listener;
        UntypedRequest params = new UntypedRequest();
        new GameServiceRequest().send(activity, 2, params, ApiConstants.antiAddictionAction,
                ApiConstants.antiAddictionResult, this);
    }

    /**
     * Payload: int code, int state, int age, str msg.
     */
    @Override
    public final void response(boolean success, HttpResult result, String error) {
        JSONObject answer = new JSONObject();
        try {
            if (success) {
                answer.put("result", result.reader.readInt());
                answer.put("state", result.reader.readInt());
                answer.put("age", result.reader.readInt());
                answer.put("msg", result.readString(2));
            } else {
                answer.put("result", -1);
                answer.put("msg", null != error && error.equals("networkerror") ? "networkerror" : "failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log("antiAddictionQuery: " + answer);
        if (listener != null) {
            listener.onResponse(TAG, answer.toString());
        }
    }
}
