package com.belsanex.cn.yijie.user;

/**
 * Receives the user centre's results: code 2 login (JSON with user id, name, session, extend),
 * 5 login cancelled, 6 login failed, 7 logout; the string carries the data or is empty.
 */
public interface YijieUserListener {

	void onCallBack(int code, String data);
}
