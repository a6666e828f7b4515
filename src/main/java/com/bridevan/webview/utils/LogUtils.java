package com.bridevan.webview.utils;

import android.util.Log;

/**
 * Log output of the game shell, tagged "WebView/" plus the caller's tag.
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		Log.i("WebView/" + tag, msg);
	}
}
