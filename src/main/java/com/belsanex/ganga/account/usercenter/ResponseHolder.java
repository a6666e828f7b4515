package com.belsanex.ganga.account.usercenter;

/**
 * Reads a ResetPasswordResult section, laid out as a ResponseHeader.
 */
public class ResponseHolder extends ResponseHeaderHolder {
	@Override
	public Object read(RequestBody in) {
		return read(in, new ResetPasswordResult());
	}
}
