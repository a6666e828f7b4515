/*
 * Decodes one SmsCheckResponse section in fixed order: an int result, then phone, user name,
 * password and message, each UTF-8 after a 2-byte length.
 */
package com.belsanex.ganga.account.usercenter;

/**
 * Reads a SmsCheckResponse section.
 */
public class SmsCheckResponseHolder extends ProtocolSpec {
	@Override
	public Object read(RequestBody in) {
		SmsCheckResponse r = new SmsCheckResponse();
		r.result = in.readInt();
		r.phone = in.readString(2);
		r.username = in.readString(2);
		r.password = in.readString(2);
		r.msg = in.readString(2);
		return r;
	}
}
