package com.belsanex.ganga.account.usercenter;

/**
 * Outcome of an e-mail check: code 0 matched, 2 not the bound address, 3 bad address; time is the
 * mode the password dialog opens with.
 */
public class EmailVerifyResponse {
	public int code;
	public int time;
}
