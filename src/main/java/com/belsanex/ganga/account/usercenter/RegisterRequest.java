package com.belsanex.ganga.account.usercenter;

/**
 * One-tap registration: no fields of its own, the server identifies the device by the device params.
 */
public class RegisterRequest extends BaseRequest {
	public RegisterRequest(int id) {
		super(id);
	}
}
