package com.belsanex.cn.ganga.helper;

/**
 * The channel's init answer: code "success" or "fail", with a message.
 */
public interface SFOnlineInitListener {
	void onResponse(String code, String message);
}
