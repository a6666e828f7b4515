package com.belsanex.ganga.account.usercenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The sections of a decoded reply, by key, as their registered parsers read them.
 */
public class ParsedResponse {
	final Map<Integer, Object> sections = new HashMap<Integer, Object>();

	public Object get(int key) {
		return sections.get(key);
	}
}
