package com.belsanex.ganga.account.usercenter;

/**
 * Outcome of a request: code 0 is success, msg the server's text.
 */
public class ResponseHeader {
	public int code;
	public String msg;
}
