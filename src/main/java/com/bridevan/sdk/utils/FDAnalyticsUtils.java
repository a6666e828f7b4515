/*
 * Reports analytics events to the endpoint configured under "FD_AD_URL". adRequest builds a
 * parameter map with getADBaseParams, adds the event type and sends it through an asynchronous
 * RequestTask. The reply is only logged on the main thread. The app-activation event is skipped
 * once readActivatioRecord has stored a flag for the current app ID in SharedPreferences.
 */
package com.bridevan.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bridevan.sdk.FDSDK;

import java.util.HashMap;
import java.util.Map;

public class FDAnalyticsUtils {

	// 渠道支付成功
	public final static String ADDATA_TYPE_CHANNELPAYSUC = "CHANNEL_PAYSUC";
	// 渠道支付失败
	public final static String ADDATA_TYPE_CHANNELPAYFAIL = "CHANNEL_PAYFAIL";
	// 渠道登录失败
	public final static String ADDATA_TYPE_CHANNELLOGINFAIL = "CHANNEL_LOGINFAIL";
	// 订单提交
	public final static String ADDATA_TYPE_FDSDKSUBMIT = "FDSDK_SUBMIT";

	// 订币发送成功
	public final static String ADDATA_TYPE_FDSDKORDERSUC = "FDSDK_ORDERSUC";
	// 订币发送失败
	public final static String ADDATA_TYPE_FDSDKORDERFAIL = "FDSDK_ORDERFAIL";

	// 订单API调用
	public final static String ADDATA_TYPE_FDSDKORDERAPI = "FDSDK_ORDERAPI";

	// 游戏账号登录请求
	public final static String ADDATA_TYPE_FDSDKLOGINAPI = "FDSDK_LOGINAPI";

	// app的初始化
	public final static String ADDATA_TYPE_FDSDKAPPSTART = "FDSDK_APPSTART";
	// 游戏账号登录成功

	public final static String ADDATA_TYPE_FDSDKLOGINSUC = "FDSDK_LOGINSUC";
	// 游戏账号登录失败
	public final static String ADDATA_TYPE_FDSDKLOGINFAIL = "FDSDK_LOGINFAIL";

	// app的激活
	public final static String ADDATA_TYPE_FDSDKAPPACTIV = "FDSDK_APPACTIV";

	/**
	 * 广告请求
	 * 
	 * @param adType
	 */
	public static void adRequest(final String adType) {
		// adType must be non-null, since equals is called on it. Because of the short-circuit &&,
		// readActivatioRecord runs only for the activation type. Its first call returns false and
		// stores the flag, so the first activation event is sent and later ones are skipped.
		if (adType.equals(ADDATA_TYPE_FDSDKAPPACTIV) && readActivatioRecord()) {// 判断是否为app激活，是否已经记录过激活
			// do nothing
		} else {
			try {
				Map<String, String> params = new HashMap<String, String>();
				// getADBaseParams fills and returns the same map, so this reassignment keeps the
				// same object.
				params = getADBaseParams(params);
				params.put("adType", adType);

				FDSDK.dLog("FDSDK", "ad request params is " + params.toString());

				RequestParams param = new RequestParams(params, FDSDK.getInstance().getURL("FD_AD_URL"));
				new RequestTask(FDSDK.getInstance().getContext(), new ReqResult() {

					@Override
					public void requestResult(final String result) {
						// The server's reply is only logged; nothing else reacts to it.
						FDSDK.getInstance().runOnMainThread(new Runnable() {

							@Override
							public void run() {
								FDSDK.dLog("FDSDK", "ad request result is " + result);
							}
						});
					}
				}).execute(param);
			} catch (Exception e) {
				// Failures while building or sending are printed and swallowed, so the caller gets
				// no signal.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mutates the given map in place and returns it; appending "" turns the numeric getters into
	 * strings.
	 */
	public static Map<String, String> getADBaseParams(Map<String, String> params) {
		try {
			params.put("appID", FDSDK.getInstance().getAppID() + "");
			params.put("channelID", FDSDK.getInstance().getCurrChannel() + "");
			params.put("logicChannelID", FDSDK.getInstance().getLogicChannel() + "");
			params.put("imei", getPhoneIMEI(FDSDK.getInstance().getApplication()));
			params.put("mac", getPhoneMAC(FDSDK.getInstance().getApplication()));
			params.put("sdkVersionCode", FDSDK.getInstance().getSDKVersionCode());
			params.put("sdkVersionName", FDSDK.getInstance().getSDKVersionName());
			params.put("versionCode", FDSDK.getInstance().getVersionCode() + "");
			params.put("subID", FDSDK.getInstance().getSubId() + "");
			params.put("from", "FDSDK_CLIENT");
		} catch (Exception e) {
			// If a getter throws, the keys after it stay unset and the partly filled map is still
			// returned. For example, a failure at imei leaves imei through from absent.
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 读取手机的id-IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			// With the phone permission missing, null is returned and stored as the imei value.
			return null;
		}
	}

	/**
	 * 获取手机的mac
	 * 
	 * @return
	 */
	public static String getPhoneMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 激活的自检
	 * 
	 * @return 是否已经激活记录
	 */
	public static boolean readActivatioRecord() {
		// The flags live in the private "FDSDKAppActivR" preferences file under the key "appid"
		// plus the app ID, so each app ID is tracked separately.
		SharedPreferences sp = FDSDK.getInstance().getApplication().getSharedPreferences("FDSDKAppActivR", Context.MODE_PRIVATE);
		boolean isReaded = sp.getBoolean("appid" + FDSDK.getInstance().getAppID(), false);
		if (!isReaded) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("appid" + FDSDK.getInstance().getAppID(), true);
			// commit writes synchronously, so the flag is saved before the activation request is
			// built.
			edit.commit();
		}
		// Returns the value read before the write: false on the first call for an app ID, true
		// after that.
		return isReaded;
	}
}
