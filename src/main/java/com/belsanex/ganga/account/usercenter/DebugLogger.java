package com.belsanex.ganga.account.usercenter;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Debug log, and the SIM checks that decide whether SMS features can be offered.
 */
public final class DebugLogger {
	private static final String TAG = "yijieuser_debug";

	public static void log(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	/** A SIM is inserted and ready. */
	public static boolean isSimAvailable(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean hasSim(Context context) {
		return isSimAvailable(context);
	}

	public static boolean isDualMode() {
		TelephonyManager tm = telephony();
		return tm != null && Build.VERSION.SDK_INT >= 23 && tm.getPhoneCount() > 1;
	}

	public static boolean isFirstSimValid() {
		return isSlotReady(0);
	}

	public static boolean isSecondSimValid() {
		return isSlotReady(1);
	}

	/** Below Android 8 only the one SIM state can be read, as slot 0's. */
	private static boolean isSlotReady(int slot) {
		TelephonyManager tm = telephony();
		if (tm == null || slot >= (Build.VERSION.SDK_INT >= 23 ? tm.getPhoneCount() : 1)) {
			return false;
		}
		return (Build.VERSION.SDK_INT >= 26 ? tm.getSimState(slot) : tm.getSimState()) == TelephonyManager.SIM_STATE_READY;
	}

	private static TelephonyManager telephony() {
		Context context = CryptoConfig.context != null ? CryptoConfig.context : ResourceUtil.appContext;
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
