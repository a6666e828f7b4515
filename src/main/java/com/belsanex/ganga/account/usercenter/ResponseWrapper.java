package com.belsanex.ganga.account.usercenter;

/**
 * A reply section taken whole as a string.
 */
public class ResponseWrapper {
	public String result;
}
