package com.belsanex.ganga.account.usercenter;

/**
 * Result of a user centre operation, with its data or failure reason.
 */
public interface RequestCallback {
	void RequestResult(boolean result, Object obj);
}
