package com.belsanex.ganga.account.usercenter;

/**
 * Reply to an e-mail check or a code request: code 0 done (2 and 3 are the e-mail check's
 * refusals); time is the countdown, in seconds, before a new code may be asked for (the e-mail
 * check hands it to the password dialog as its mode).
 */
public class EmailVerifyResponse {
	public int code;
	public int time;
}
