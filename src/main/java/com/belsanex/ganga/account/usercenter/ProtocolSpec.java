package com.belsanex.ganga.account.usercenter;

import java.net.ProtocolException;

/**
 * Reads one reply section. This base reads the whole payload as the UTF-8 result string of a
 * ResponseWrapper; the section types override read.
 */
public class ProtocolSpec {
	public ProtocolSpec() {
	}

	/** The key is the section's; the codec keeps it. */
	public ProtocolSpec(int key) {
	}

	public Object read(RequestBody in) throws ProtocolException {
		ResponseWrapper wrapper = new ResponseWrapper();
		wrapper.result = RequestBody.newString(in.toBytes());
		return wrapper;
	}
}
