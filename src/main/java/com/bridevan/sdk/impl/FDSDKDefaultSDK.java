package com.bridevan.sdk.impl;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.utils.FDAlertDialog;

import java.util.Map;
import java.util.TreeMap;

/**
 * The FD SDK's own part of the integration check: reports the API names that were never called.
 */
public class FDSDKDefaultSDK {
	private static FDSDKDefaultSDK instance;

	private FDSDKDefaultSDK() {
	}

	public static FDSDKDefaultSDK getInstance() {
		if (instance == null) {
			instance = new FDSDKDefaultSDK();
		}
		return instance;
	}

	/**
	 * map: API name to "1" (called) or "0" (not called). Names not called are logged and shown in
	 * the API error dialog.
	 */
	public void checkAllApi(Map<String, String> map) {
		StringBuilder missing = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			if ("0".equals(entry.getValue())) {
				missing.append(missing.length() == 0 ? "" : ", ").append(entry.getKey());
			}
		}
		if (missing.length() > 0) {
			FDSDK.eLog("FDSDK_checkAllApi", "未调用的接口：" + missing);
			FDAlertDialog.apiError("接口检查", "以下接口还没调用，请检查是否正确接入：" + missing);
		} else {
			FDSDK.log("FDSDK_checkAllApi", "接口全部调用");
		}
	}
}
