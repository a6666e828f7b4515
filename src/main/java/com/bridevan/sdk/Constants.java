package com.bridevan.sdk;

/**
 * What the manifest must hold for the FD SDK and its channel (checked by FDCheckUtils).
 */
public class Constants {

	public static final String[] FD_ACTIVITYS = {
			"com.bridevan.sdk.YJSplashActivity",
			"com.belsanex.ganga.usercenter.activity.UserCenterActivity",
			"com.belsanex.ganga.usercenter.activity.CustomerServiceActivity" };

	public static final String[] FD_PERMISSIONS = {
			"android.permission.INTERNET",
			"android.permission.ACCESS_NETWORK_STATE",
			"android.permission.ACCESS_WIFI_STATE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.REQUEST_INSTALL_PACKAGES" };
}
