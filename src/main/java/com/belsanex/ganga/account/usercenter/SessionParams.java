package com.belsanex.ganga.account.usercenter;

import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * The logged-in user's id and session, sent with requests whose flags have bit 2.
 */
public class SessionParams extends RequestEntity {
	public static final int KEY = 2;

	public SessionParams() {
		super(KEY);
		body.writeLong(UserInfo.getUserId());
		body.writeString(UserInfo.getSessionId(), 2);
	}
}
