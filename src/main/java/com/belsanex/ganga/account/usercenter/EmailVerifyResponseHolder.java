/*
 * Reads two ints, the code first and then the time; swapping the reads would swap the fields.
 */
package com.belsanex.ganga.account.usercenter;

/**
 * Reads an EmailVerifyResponse section.
 */
public class EmailVerifyResponseHolder extends ProtocolSpec {
	@Override
	public Object read(RequestBody in) {
		EmailVerifyResponse r = new EmailVerifyResponse();
		r.code = in.readInt();
		r.time = in.readInt();
		return r;
	}
}
