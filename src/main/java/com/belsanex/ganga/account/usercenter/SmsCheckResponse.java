package com.belsanex.ganga.account.usercenter;

/**
 * State of a phone registration by SMS: result 1 registered (with credentials), 0 pending,
 * 3 already registered.
 */
public class SmsCheckResponse {
	public int result;
	public String phone;
	public String username;
	public String password;
	public String msg;
}
