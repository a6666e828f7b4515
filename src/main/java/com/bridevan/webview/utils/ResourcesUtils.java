package com.bridevan.webview.utils;

import android.content.Context;

/**
 * Resource ids of the game shell by name. The shell hands over its context with {@link #init}
 * before any id is looked up; a name that is not found gives 0.
 */
public class ResourcesUtils {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static int getId(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}

	public static int layoutId(String name) {
		return getId(name, "layout");
	}

	public static int styleId(String name) {
		return getId(name, "style");
	}

	public static int viewId(String name) {
		return getId(name, "id");
	}
}
