package com.bridevan.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridevan.sdk.utils.FDAnalyticsUtils;

public class SDKTools {

	/** True when the device has a connected network. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The device id, or "" where it is unknown or may not be read. */
	public static String getIMEI(Context context) {
		try {
			String imei = FDAnalyticsUtils.getPhoneIMEI(context);
			return imei == null ? "" : imei;
		} catch (Exception e) {
			FDSDK.wLog("SDKTools", "imei unavailable: " + e);
			return "";
		}
	}
}
