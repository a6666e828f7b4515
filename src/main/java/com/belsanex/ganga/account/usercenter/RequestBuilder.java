package com.belsanex.ganga.account.usercenter;

/**
 * Request fields without a fixed type, written with putInt / putString.
 */
public class RequestBuilder extends UntypedRequest {
	public void putInt(int value) {
		body.writeInt(value);
	}

	public void putString(String value, int lengthBytes) {
		body.writeString(value, lengthBytes);
	}
}
