package com.belsanex.ganga.account.usercenter;

import android.app.Activity;

import com.belsanex.ganga.usercenter.config.SdkConfig;

/**
 * Applies the SDK config ({@link SdkConfig}, or its fallback when no config is packed) to
 * {@link CryptoConfig} when the user centre starts.
 */
public class SdkConfigurator {
	public static void configure(Activity activity) {
		SdkConfig config = SdkConfig.getInstance();
		CryptoConfig.setEnabled(config.isEnabled());
	}
}
