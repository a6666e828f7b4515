package com.belsanex.ganga.account.usercenter;

/**
 * Reads a ResponseHeader section.
 */
public class ResponseHeaderHolder extends ProtocolSpec {
	@Override
	public Object read(RequestBody in) {
		ResponseHeader r = new ResponseHeader();
		r.code = in.readInt();
		r.msg = in.readString(2);
		return r;
	}
}
