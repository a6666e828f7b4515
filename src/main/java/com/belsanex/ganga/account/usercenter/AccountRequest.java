package com.belsanex.ganga.account.usercenter;

/**
 * Account, password and registration type of a user-name registration.
 */
public class AccountRequest {
	public String account;
	public String password;
	public int type;
}
