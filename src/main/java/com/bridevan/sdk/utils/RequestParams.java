package com.bridevan.sdk.utils;

import java.util.Map;

/**
 * A form POST: its fields and the address to send them to.
 */
public class RequestParams {
	public Map<String, String> params;
	public String reqAddress;

	public RequestParams(Map<String, String> params, String reqAddress) {
		this.params = params;
		this.reqAddress = reqAddress;
	}
}
