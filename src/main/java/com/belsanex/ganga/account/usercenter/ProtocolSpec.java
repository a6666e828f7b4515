package com.belsanex.ganga.account.usercenter;

import java.net.ProtocolException;

/**
 * Reads one reply section. This base reads the whole payload as the UTF-8 result string of a
 * ResponseWrapper; the section types override read.
 */
public class ProtocolSpec {
	public final int key;

	public ProtocolSpec() {
		this(0);
	}

	public ProtocolSpec(int key) {
		this.key = key;
	}

	public Object read(RequestBody in) throws ProtocolException {
		ResponseWrapper wrapper = new ResponseWrapper();
		wrapper.result = RequestBody.newString(in.toBytes());
		return wrapper;
	}
}
