package com.belsanex.cn.ganga.helper;

/**
 * Answers an extended query of the game, such as the anti-addiction query: tag names the query,
 * value carries the answer (a JSON text).
 */
public interface SFExpandListener {

	void onResponse(String tag, String value);
}
