package com.bridevan.sdk.utils;

import android.util.Log;

/**
 * The channel's log: the given pieces joined by spaces, written only when turned on by initLog.
 */
public class LogUtils {
	private static boolean enabled = false;
	private static String tag = "FDSDK";

	public static void initLog(boolean enable, String logTag) {
		enabled = enable;
		tag = logTag;
	}

	private static String join(String... msgs) {
		StringBuilder sb = new StringBuilder();
		for (String msg : msgs) {
			sb.append(sb.length() == 0 ? "" : " ").append(msg);
		}
		return sb.toString();
	}

	public static void i(String... msgs) {
		if (enabled) {
			Log.i(tag, join(msgs));
		}
	}

	public static void d(String... msgs) {
		if (enabled) {
			Log.d(tag, join(msgs));
		}
	}

	public static void e(String... msgs) {
		if (enabled) {
			Log.e(tag, join(msgs));
		}
	}
}
