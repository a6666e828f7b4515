package com.belsanex.ganga.account.usercenter;

import android.content.Context;

/**
 * Sends one request to the account server through its own CommonHttpRequest. type is the request
 * type, replyKey the reply section the callback reads.
 */
public class GameServiceRequest {

	public void send(Context context, int flags, RequestEntity body, int type, int replyKey,
			HttpCallback callback) {
		if (body.id == 0) {
			body.id = type;
		}
		new CommonHttpRequest().sendRequest(context, flags, body, type, replyKey, callback);
	}

	public void request(Context context, int flags, RequestEntity body, int type, int replyKey,
			HttpCallback callback) {
		send(context, flags, body, type, replyKey, callback);
	}

	/** The reply's fields become a GameServiceEntity for the callback. */
	public void send(Context context, int flags, RequestEntity body, int type, int replyKey,
			final RequestCallback callback) {
		send(context, flags, body, type, replyKey, new HttpCallback() {
			@Override
			public void response(boolean success, HttpResult result, String error) {
				if (success) {
					callback.RequestResult(true, new GameServiceEntity(result));
				} else {
					callback.RequestResult(false, error);
				}
			}
		});
	}
}
