package com.bridevan.sdk.utils;

/**
 * Receives a request's reply body, or null when the request failed.
 */
public interface ReqResult {
	void requestResult(String result);
}
