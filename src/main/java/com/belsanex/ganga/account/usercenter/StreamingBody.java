package com.belsanex.ganga.account.usercenter;

/**
 * A request body of known (or, when negative, unknown) length.
 */
public interface StreamingBody {
	long contentLength();
}
