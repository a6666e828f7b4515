/*
 * Keeps the signed-in user's state in static fields, so the whole process shares one copy and no
 * instance is ever made. Each field has a plain getter and setter with no checks.
 * UserInfoResponse.store copies a login reply in here, but it leaves regType, email, phoneNum,
 * password, loginType and registerFlag unchanged, so those change only through their own setters.
 */
package com.belsanex.ganga.usercenter.info;

import java.util.UUID;

/**
 * The current user for the whole process: account, session and profile, read and written by the
 * login screens, the user centre and the request params.
 */
public final class UserInfo {
	/**
	 * Starts empty, so the first call to initUUID fills it; setUUId can overwrite it at any time.
	 */
	private static String uuid = "";
	/**
	 * Stays 0 until setUserId is called, for example by UserInfoResponse.store.
	 */
	private static long userId;
	/**
	 * String fields start as empty strings rather than null, but any setter may store null.
	 */
	private static String userName = "";
	private static String password = "";
	private static String sessionId = "";
	private static String extend = "";
	private static String nickName = "";
	private static int regState;
	private static int regType;
	private static int sex;
	private static int age;
	private static String email = "";
	private static String phoneNum = "";
	private static int loginType;
	private static boolean registerFlag;

	/** Gives this install an id the first time it is needed. */
	public static void initUUID() {
		// Null and empty both count as unset, so after setUUId(null) this call makes a fresh
		// random UUID; an id that is already set is never replaced here.
		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
		}
	}

	public static String getUUId() {
		return uuid;
	}

	public static void setUUId(String value) {
		uuid = value;
	}

	public static long getUserId() {
		return userId;
	}

	public static void setUserId(long value) {
		userId = value;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String value) {
		userName = value;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String value) {
		password = value;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String value) {
		sessionId = value;
	}

	public static String getExtend() {
		return extend;
	}

	public static void setExtend(String value) {
		extend = value;
	}

	public static String getNickName() {
		return nickName;
	}

	public static void setNickName(String value) {
		nickName = value;
	}

	public static int getRegState() {
		return regState;
	}

	public static void setRegState(int value) {
		regState = value;
	}

	public static int getRegType() {
		return regType;
	}

	public static void setRegType(int value) {
		regType = value;
	}

	/**
	 * getUserGender and getUserAge read sex and age; their setters are setSex and setAge.
	 */
	public static int getUserGender() {
		return sex;
	}

	public static void setSex(int value) {
		sex = value;
	}

	public static int getUserAge() {
		return age;
	}

	public static void setAge(int value) {
		age = value;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String value) {
		email = value;
	}

	public static String getPhoneNum() {
		return phoneNum;
	}

	public static void setPhoneNum(String value) {
		phoneNum = value;
	}

	public static int getLoginType() {
		return loginType;
	}

	public static void setLoginType(int value) {
		loginType = value;
	}

	public static boolean getRegisterFlag() {
		return registerFlag;
	}

	public static void setRegisterFlag(boolean value) {
		registerFlag = value;
	}
}
