/*
 * Gives each account-server exchange two consecutive ints in 101 to 155, and adds aliases:
 * lower-case names equal to an existing constant, and SILENT_ names for request types sent without
 * the waiting dialog. Replies are decoded by these keys (AutoLoginCallback reads section
 * AUTO_LOGIN_TYPE, CheckVerifyResponse reads checkVerifyResult), so a value must match the section
 * the reply carries.
 */
package com.belsanex.ganga.account.usercenter;

/**
 * Account server request types and reply section keys. GameServiceRequest.send / request take the
 * request type first and the reply key second, whatever the names say; the pairs are listed that
 * way.
 */
public final class ApiConstants {
	public static final int USER_LOGIN_CMD = 101, USER_LOGIN_URL = 102;
	public static final int REGISTER_CMD = 103, REGISTER_URL = 104;
	public static final int REGISTER_ACTION = 105, HEADER_KEY = 106;
	/**
	 * userInfoResult is the same value as USER_INFO_KEY (107), a lone key with no request type
	 * beside it, so the next pair starts at 108.
	 */
	public static final int USER_INFO_KEY = 107, userInfoResult = USER_INFO_KEY;
	public static final int THIRD_LOGIN_CMD = 108, THIRD_LOGIN_URL = 109;
	/**
	 * checkPhoneRegAction equals PHONE_REG_CHECK_URL (111), the reply key of this pair, not its
	 * request type 110.
	 */
	public static final int PHONE_REG_CHECK_CMD = 110, PHONE_REG_CHECK_URL = 111,
			checkPhoneRegAction = PHONE_REG_CHECK_URL;
	/**
	 * AutoLoginCallback decodes the user info from AUTO_LOGIN_TYPE (113), so 112 is the request
	 * type.
	 */
	public static final int AUTO_LOGIN_CODE = 112, AUTO_LOGIN_TYPE = 113;
	public static final int ACCOUNT_VERIFY_CODE = 114, ACCOUNT_VERIFY_TYPE = 115;
	public static final int EMAIL_VERIFY_CODE = 116, EMAIL_VERIFY_TYPE = 117;
	public static final int BIND_EMAIL_CODE = 118, BIND_EMAIL_TYPE = 119;
	public static final int SEND_CODE_ACTION = 120, SEND_CODE_RESULT_KEY = 121;
	public static final int UNBIND_EMAIL_ACTION = 122, UNBIND_EMAIL_RESULT_KEY = 123;
	public static final int accountCheckAction = 124, accountCheckResult = 125;
	public static final int verifyCodeAction = 126, verifyCodeResult = 127;
	public static final int checkVerifyAction = 128, checkVerifyResult = 129;
	public static final int resendCodeAction = 130, resendCodeResult = 131;
	public static final int resetPasswordAction = 132, resetPasswordResult = 133;
	public static final int updateProfileRequest = 134, updateProfileResponse = 135;
	public static final int GAME_SERVICE_API = 136, GAME_SERVICE_CMD = 137;
	public static final int URL_GET_USER_INFO = 138, CMD_GET_USER_INFO = 139;
	public static final int URL_MODIFY_PASSWORD = 140, CMD_MODIFY_PASSWORD = 141;
	public static final int URL_CHECK_UNBIND_PHONE = 142, CMD_CHECK_UNBIND_PHONE = 143;
	public static final int UNBIND_URL = 144, UNBIND_ACTION = 145;
	public static final int BIND_PHONE_URL = 146, BIND_PHONE_ACTION = 147;
	public static final int CHECK_BIND_URL = 148, CHECK_BIND_ACTION = 149;
	public static final int UNBIND_PHONE_URL = 150, UNBIND_PHONE_ACTION = 151;
	public static final int realNameAction = 152, realNameResult = 153;
	public static final int antiAddictionAction = 154, antiAddictionResult = 155;

	/** Request types sent without the waiting dialog: auto login and the polling checks. */
	public static final int SILENT_AUTO_LOGIN = AUTO_LOGIN_CODE;
	/**
	 * Like SILENT_AUTO_LOGIN (112), each alias copies the first number of its pair (110, 148,
	 * 142).
	 */
	public static final int SILENT_PHONE_REG_CHECK = PHONE_REG_CHECK_CMD;
	public static final int SILENT_CHECK_BIND = CHECK_BIND_URL;
	public static final int SILENT_CHECK_UNBIND_PHONE = URL_CHECK_UNBIND_PHONE;
}
