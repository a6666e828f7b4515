package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belsanex.cn.yijie.user.YijieUserListener;
import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;
import com.belsanex.ganga.yijiepay.YijiePayCenter;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The aggregator glue: hands the channel's calls to the user manager (SFUserCenter) and turns the
 * codes it reports to its YijieUserListener (2 login, 5 cancelled, 6 failed, 7 logout) into
 * SFOnlineLoginListener calls with the logged-in user. Pay goes to the pay centre.
 */
public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";

	private static SFOnlineLoginListener loginListener;
	private static Object loginParams;
	private static Object logoutParams;

	/**
	 * Inits the user manager with the settings CP_ID and APP_KEY and reports "success", or "fail"
	 * with the reason. The report is posted to the main thread, so it comes after the channel's
	 * init (and the constructor that called it) has returned.
	 */
	public static void onCreate(final Activity activity, final SFOnlineInitListener listener) {
		String code = "success";
		String message = "init success";
		try {
			SFUserCenter.instance().init(activity, CryptoConfig.getMetaString(activity, "CP_ID"),
					CryptoConfig.getMetaString(activity, "APP_KEY"));
			SFUserCenter.instance().setYijieUserListener(activity, new YijieUserListener() {
				@Override
				public void onCallBack(int code, String data) {
					dispatch(activity, code, data);
				}
			});
		} catch (RuntimeException e) {
			Log.e(TAG, "init failed", e);
			code = "fail";
			message = String.valueOf(e.getMessage());
		}
		final String result = code;
		final String text = message;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(result, text);
			}
		});
	}

	private static void dispatch(Activity activity, int code, String data) {
		Log.i(TAG, "user centre code " + code + " " + data);
		if (loginListener == null) {
			return;
		}
		switch (code) {
		case 2:
			try {
				JSONObject json = new JSONObject(data);
				String userId = json.optString(SFUserCenter.USER_ID);
				loginListener.onLoginSuccess(new SFOnlineUser(json.optLong(SFUserCenter.USER_ID),
						CryptoConfig.getChannelId(activity), userId, json.optString(SFUserCenter.USER_NAME),
						json.optString(SFUserCenter.SESSION_ID), CryptoConfig.getCpId(activity)), loginParams);
			} catch (Exception e) {
				loginListener.onLoginFailed("bad login data: " + data, loginParams);
			}
			break;
		case 5:
			loginListener.onLoginFailed(TextUtils.isEmpty(data) ? "登录取消" : data, loginParams);
			break;
		case 6:
			loginListener.onLoginFailed(TextUtils.isEmpty(data) ? "登录失败" : data, loginParams);
			break;
		case 7:
			loginListener.onLogout(logoutParams);
			break;
		default:
			Log.w(TAG, "unhandled user centre code " + code);
		}
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		loginParams = customParams;
		SFUserCenter.instance().login(activity, customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		logoutParams = customParams;
		SFUserCenter.instance().logout(activity, customParams);
	}

	/** The user manager shows no exit dialog of its own, so the game is asked for one. */
	public static void exit(Activity activity, SFOnlineExitListener listener) {
		SFUserCenter.instance().exit(activity);
		listener.onNoExiterProvide();
	}

	/**
	 * Pays price (fen) times buyNum for the logged-in user: the order number the pay centre gives
	 * goes to onOderNo, then success or failure.
	 */
	public static void pay(Activity activity, int price, final String productName, int buyNum, String orderID,
			String payNotifyUrl, final SFOnlinePayResultListener listener) {
		YijiePayInfo info = new YijiePayInfo();
		info.setMoney(price * buyNum);
		info.setProductName(productName);
		info.setOrderId(orderID);
		info.setNotifyUrl(payNotifyUrl);
		info.setUserId(String.valueOf(UserInfo.getUserId()));
		info.setAccountName(UserInfo.getUserName());
		info.setAppUser(UserInfo.getExtend());
		YijiePayCenter.pay(activity, info, new YijiePayListener() {
			@Override
			public void onCallBack(int result, String msg) {
				if (result == YijiePayCenter.PAY_SUCCESS) {
					try {
						listener.onOderNo(new JSONObject(msg).optString("trade"));
					} catch (JSONException e) {
						listener.onOderNo(msg);
					}
					listener.onSuccess(productName);
				} else {
					listener.onFailed(msg);
				}
			}
		});
	}

	/** An event of the game's role (createrole, enterServer, levelup) with its JSON, for the user manager. */
	public static void setData(Activity activity, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		SFUserCenter.instance().extendFunction(activity, map);
	}

	/** The role that entered the game, for the user manager. */
	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
		Map<String, String> map = new HashMap<String, String>();
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("roleLevel", roleLevel);
		map.put("zoneId", zoneId);
		map.put("zoneName", zoneName);
		SFUserCenter.instance().submitLoginGameRole(activity, map);
	}

	public static void onResume(Activity activity) {
		SFUserCenter.instance().onResume(activity);
	}

	public static void onPause(Activity activity) {
		SFUserCenter.instance().onPause(activity);
	}

	public static void onStop(Activity activity) {
		SFUserCenter.instance().onStop(activity);
	}

	/** The user manager has no restart step; onResume follows and shows the buoy again. */
	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public static void onDestroy(Activity activity) {
		SFUserCenter.instance().onDestroy(activity);
	}
}
