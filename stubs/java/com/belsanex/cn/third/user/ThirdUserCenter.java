/*
 * A plain stand-in for the channel sign-in SDK (third-party sign-in is not rebuilt here). It keeps
 * the channel accounts of this process in memory and answers at once, on the calling thread,
 * through the listener, from what it is given:
 * login (JSON account/passwd): 3 with {"username","userid","userparam"} on success, 4 with a
 * message otherwise; an empty account (types 7 and 8 have no form) signs in the device's guest of
 * that type. register (JSON account/passwd, may be empty): 1 on success (an empty account gets a
 * generated name, returned as JSON), 2 when the name is taken. findPassword: 2 with a message, as
 * the stand-in holds no contact data. logout: 1 when a channel user was signed in, else 2.
 * showFloatView answers 1; the stand-in draws no float view.
 */
package com.belsanex.cn.third.user;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ThirdUserCenter {
	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, String> userIds = new HashMap<String, String>();
	private static String signedIn;

	private ThirdUserCenter() {
	}

	public static synchronized void login(Context context, int type, String json, ThirdUserListener listener) {
		JSONObject in = parse(json);
		String account = in.optString("account", "");
		String passwd = in.optString("passwd", "");
		if (account.isEmpty()) {
			account = "guest" + type;
			add(type, account, "");
			passwd = "";
		}
		String key = type + ":" + account;
		if (!passwords.containsKey(key)) {
			listener.onCallBack(4, "渠道账号不存在");
			return;
		}
		if (!passwords.get(key).equals(passwd)) {
			listener.onCallBack(4, "渠道账号密码错误");
			return;
		}
		signedIn = key;
		JSONObject out = new JSONObject();
		try {
			out.put("username", account);
			out.put("userid", userIds.get(key));
			out.put("userparam", UUID.randomUUID().toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onCallBack(3, out.toString());
	}

	public static synchronized void register(Context context, int type, String json, ThirdUserListener listener) {
		JSONObject in = parse(json);
		String account = in.optString("account", "");
		String passwd = in.optString("passwd", "");
		if (account.isEmpty()) {
			account = "ch" + type + "_" + (userIds.size() + 1);
			passwd = UUID.randomUUID().toString().substring(0, 8);
		}
		if (passwords.containsKey(type + ":" + account)) {
			listener.onCallBack(2, "渠道账号已存在");
			return;
		}
		add(type, account, passwd);
		JSONObject out = new JSONObject();
		try {
			out.put("account", account);
			out.put("passwd", passwd);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onCallBack(1, out.toString());
	}

	public static void findPassword(Context context, int type, ThirdUserListener listener) {
		listener.onCallBack(2, "请到渠道平台找回密码");
	}

	public static synchronized void logout(Activity activity, int type, ThirdUserListener listener) {
		if (signedIn == null) {
			listener.onCallBack(2, "渠道账号未登录");
			return;
		}
		signedIn = null;
		listener.onCallBack(1, "");
	}

	public static void showFloatView(Activity activity, int type, ThirdUserListener listener) {
		listener.onCallBack(1, "");
	}

	/** The stand-in draws no float view, so there is nothing to hide. */
	public static void hideFloatView(Activity activity, int type) {
	}

	private static void add(int type, String account, String passwd) {
		String key = type + ":" + account;
		if (!passwords.containsKey(key)) {
			passwords.put(key, passwd);
			userIds.put(key, String.valueOf(900000 + userIds.size() + 1));
		}
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json == null || json.isEmpty() ? "{}" : json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
