package com.belsanex.ganga.account.usercenter;

/**
 * Result of one account server request. On failure result is null and error is "networkerror" for
 * a transport failure, "" otherwise.
 */
public interface HttpCallback {
	void response(boolean success, HttpResult result, String error);
}
