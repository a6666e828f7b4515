/*
 * Fills one UserInfoResponse by reading its fields in a fixed order from the section body; each
 * string uses readString(2), the same width the requests write with.
 */
package com.belsanex.ganga.account.usercenter;

/**
 * Reads a UserInfoResponse section.
 */
public class UserInfoHolder extends ProtocolSpec {
	@Override
	public Object read(RequestBody in) {
		// The reads must follow the server's field order exactly, since one read out of place
		// shifts every later field.
		UserInfoResponse r = new UserInfoResponse();
		r.code = in.readInt();
		r.msg = in.readString(2);
		r.userId = in.readLong();
		r.userName = in.readString(2);
		r.sessionId = in.readString(2);
		r.nickName = in.readString(2);
		r.regState = in.readInt();
		r.sex = in.readInt();
		r.age = in.readInt();
		r.regType = in.readInt();
		r.email = in.readString(2);
		r.phoneNum = in.readString(2);
		r.extend = in.readString(2);
		return r;
	}
}
