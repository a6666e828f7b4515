package com.belsanex.ganga.account.usercenter;

import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * A user's account data as the server returns it after login or registration; code 0 is success.
 */
public class UserInfoResponse {
	public int code;
	public String msg;
	public long userId;
	public String userName;
	public String sessionId;
	public String nickName;
	public int regState;
	public int sex;
	public int age;
	public int regType;
	public String email;
	public String phoneNum;
	public String extend;

	/** Makes this the logged-in user in UserInfo (login and auto login). */
	void store() {
		UserInfo.setUserId(userId);
		UserInfo.setUserName(userName);
		UserInfo.setSessionId(sessionId);
		UserInfo.setNickName(nickName);
		UserInfo.setRegState(regState);
		UserInfo.setSex(sex);
		UserInfo.setAge(age);
		UserInfo.setExtend(extend);
	}
}
