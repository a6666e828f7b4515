/*
 * Thin wrapper over android.util.Log: messages go at debug level, throwables as their stack trace
 * at warning level.
 */
package com.belsanex.ganga.account.usercenter;

import android.util.Log;

/**
 * The user centre's log, tag "yijieuser".
 */
public final class Logger {
	private static final String TAG = "yijieuser";

	public static void log(String msg) {
		// String.valueOf lets a null message log as the text null.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(Throwable t) {
		Log.w(TAG, Log.getStackTraceString(t));
	}

	public static void logException(Throwable t) {
		log(t);
	}
}
