package com.belsanex.cn.ganga.helper;

/**
 * The user manager's login results; customParams is what the game passed to login or logout.
 */
public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String errMsg, Object customParams);

	void onLogout(Object customParams);
}
