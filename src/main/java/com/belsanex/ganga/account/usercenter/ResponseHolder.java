package com.belsanex.ganga.account.usercenter;

/**
 * Reads a ResetPasswordResult section.
 */
public class ResponseHolder extends ProtocolSpec {
	@Override
	public Object read(RequestBody in) {
		ResetPasswordResult r = new ResetPasswordResult();
		r.code = in.readInt();
		r.msg = in.readString(2);
		return r;
	}
}
