package com.bridevan.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The FD settings as text, read from the manifest's meta-data.
 */
public class SDKParams {
	private Map<String, String> configs = new HashMap<String, String>();

	public SDKParams(Bundle metaData) {
		if (metaData != null) {
			for (String key : metaData.keySet()) {
				configs.put(key, String.valueOf(metaData.get(key)));
			}
		}
	}

	/** The setting's text, or null when it is not set. */
	public String getString(String key) {
		return configs.get(key);
	}

	/** The setting as a whole number, or def when it is missing or not a number. */
	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(configs.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}
}
