package com.belsanex.ganga.account.usercenter;

/**
 * The account to check before finding a password.
 */
public class AccountCheckRequest extends UntypedRequest {
	public void set(String account, int lengthBytes) {
		body.writeString(account, lengthBytes);
	}
}
