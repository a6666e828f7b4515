package com.belsanex.ganga.account.usercenter;

/**
 * Asks for a verification code sent to an address, for the given purpose.
 */
public class VerifyCodeRequest extends BaseRequest {
	public VerifyCodeRequest(int id, String address, int purpose) {
		super(id);
		body.writeString(address, 2);
		body.writeInt(purpose);
	}
}
