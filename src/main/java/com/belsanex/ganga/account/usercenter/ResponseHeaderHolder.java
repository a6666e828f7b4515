package com.belsanex.ganga.account.usercenter;

/**
 * Reads a ResponseHeader section: int code, str msg.
 */
public class ResponseHeaderHolder extends ProtocolSpec {
	@Override
	public Object read(RequestBody in) {
		return read(in, new ResponseHeader());
	}

	static ResponseHeader read(RequestBody in, ResponseHeader r) {
		r.code = in.readInt();
		r.msg = in.readString(2);
		return r;
	}
}
