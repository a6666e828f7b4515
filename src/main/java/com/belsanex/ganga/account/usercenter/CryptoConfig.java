/*
 * Everything here is static and shared across the process. init must run before requests are
 * built: it keeps the application context and the ids (null becomes empty), stores the server URL
 * and proxy host, then sets ready. Meta-data is read from the PackageManager on every call, not
 * cached. Before init, context is null, so the network check reports a connection and getProxyName
 * gives null. setLoginState, showProgress, hideProgress and closePopDialog only forward to another
 * method.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belsanex.ganga.usercenter.config.ConfigKeys;

/**
 * The user centre's settings and state: the game's ids given to init, the manifest's meta-data
 * (ACCOUNT_SERVER_URL, CHANNEL_ID), the cipher keys, login and buoy flags, and the shared waiting
 * dialog.
 */
public final class CryptoConfig {
	public static byte[] key = ConfigKeys.cipherKeyA;
	public static byte[] storageKey = ConfigKeys.cipherKeyB;
	/**
	 * Empty until init runs; after that it holds the ACCOUNT_SERVER_URL text in the platform
	 * default charset, or stays empty when the value is absent or not text.
	 */
	public static byte[] baseUrlBytes = new byte[0];

	public static Context context;
	public static String cpId = "";
	public static String appId = "";

	/**
	 * volatile, so a change made on one thread is seen by reads on any other.
	 */
	private static volatile boolean loggedIn;
	public static boolean ready;
	private static boolean enabled = true;
	public static boolean blocked;
	private static boolean switchAccount = true;
	public static boolean showBuoy = true;
	public static int skinIndex;
	private static boolean phoneRegister;
	public static String consumerHotline = "";
	public static String consumerQQ = "";

	/**
	 * The one waiting dialog that is tracked; showLoading replaces it and dismissLoading clears
	 * it.
	 */
	private static ProgressDialog loadingDialog;

	public static void init(Activity activity, String cpid, String appkey) {
		// The application context, not the activity, goes into the static field, so the activity
		// is not held after it finishes.
		context = activity.getApplicationContext();
		cpId = cpid == null ? "" : cpid;
		appId = appkey == null ? "" : appkey;
		String url = getMetaString(activity, "ACCOUNT_SERVER_URL");
		baseUrlBytes = (url == null ? "" : url).getBytes();
		HttpTask.PROXY_HOST = getMetaString(activity, "WAP_PROXY_HOST");
		ready = true;
	}

	private static Bundle metaData(Context ctx) {
		try {
			// GET_META_DATA is needed; without it the returned info's metaData is null.
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** A text meta-data value, or null when it is absent or not text. */
	public static String getMetaString(Context ctx, String name) {
		Bundle meta = metaData(ctx);
		Object value = meta == null ? null : meta.get(name);
		return value instanceof String ? (String) value : null;
	}

	/** A number meta-data value (the manifest turns digit-only values into ints), or 0. */
	public static int getMetaInt(Context ctx, String name) {
		Bundle meta = metaData(ctx);
		Object value = meta == null ? null : meta.get(name);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public static String getCpId(Context ctx) {
		return cpId;
	}

	public static String getAppId(Context ctx) {
		return appId;
	}

	public static String getChannelId(Context ctx) {
		// Text is tried first, then a number: "ab12" gives "ab12", 1001 gives "1001", and an
		// absent value or 0 gives an empty string.
		String channel = getMetaString(ctx, "CHANNEL_ID");
		if (channel == null) {
			int number = getMetaInt(ctx, "CHANNEL_ID");
			channel = number == 0 ? "" : String.valueOf(number);
		}
		return channel;
	}

	/** The main-thread Handler request results are delivered on. */
	public static Object getExtra() {
		return new Handler(Looper.getMainLooper());
	}

	private static NetworkInfo activeNetwork() {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		// There is no context before init, so the network is assumed to be up.
		if (context == null) {
			return true;
		}
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** The APN of an active mobile connection (lower case), else null. */
	public static String getProxyName() {
		NetworkInfo info = activeNetwork();
		// Wi-Fi, no connection, or a mobile connection without extra info all give null.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return null;
		}
		return info.getExtraInfo().toLowerCase();
	}

	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	public static void setLoginState(boolean value) {
		setLoggedIn(value);
	}

	public static boolean isLogined() {
		return loggedIn;
	}

	public static void setReady(boolean value) {
		ready = value;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setSwitchAccount(boolean value) {
		switchAccount = value;
	}

	public static boolean isSwitchAccountEnabled() {
		return switchAccount;
	}

	public static void setShowBuoy(boolean value) {
		showBuoy = value;
	}

	public static void setSkinIndex(int value) {
		skinIndex = value;
	}

	public static void setPhoneRegister(boolean value) {
		phoneRegister = value;
	}

	public static boolean getPhoneRegisterFlag() {
		return phoneRegister;
	}

	public static void setConsumerHotline(String value) {
		consumerHotline = value;
	}

	public static void setConsumerQQ(String value) {
		consumerQQ = value;
	}

	/** 6 to 16 characters without spaces. */
	public static boolean isValidPassword(String password) {
		// Examples: "abcdef" passes, "abc 123" fails on the space, and 5 or 17 characters fail.
		return password != null && password.matches("\\S{6,16}");
	}

	/** 2 to 15 Chinese characters, with "·" between the parts of a name. */
	public static boolean isValidRealName(String name) {
		// The length bounds count the "·" as well, so the 15-character limit includes separators;
		// a single character fails.
		return name != null && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2
				&& name.length() <= 15;
	}

	public static void showLoading(Context ctx, String message) {
		// An earlier dialog is dismissed first, so it does not stay on screen once its reference
		// is replaced.
		dismissLoading();
		loadingDialog = new ProgressDialog(ctx);
		loadingDialog.setMessage(message);
		// Not cancelable: the back key does not remove it, only dismissLoading does.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public static void showProgress(Context ctx, String message) {
		showLoading(ctx, message);
	}

	public static void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Cleared even when already hidden, so a second dismiss does nothing.
			loadingDialog = null;
		}
	}

	public static void hideProgress() {
		dismissLoading();
	}

	public static void closePopDialog() {
		dismissLoading();
	}
}
