package com.belsanex.cn.ganga.base;

/**
 * Where the SDK's packed resources lie on the class path: the APK's assets folder.
 */
public class IR {
	public static String Base() {
		return "/assets/";
	}
}
