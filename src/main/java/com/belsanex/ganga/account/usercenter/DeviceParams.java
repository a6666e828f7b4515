/*
 * Writes the identity fields into the body in a fixed order at construction, so the values current
 * at that moment are the ones sent.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Build;

import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * Device and game identity, sent with requests whose flags have bit 1.
 */
public class DeviceParams extends RequestEntity {
	public static final int KEY = 1;

	public DeviceParams() {
		super(KEY);
		body.writeString(UserInfo.getUUId(), 2);
		body.writeString(CryptoConfig.cpId, 2);
		body.writeString(CryptoConfig.appId, 2);
		// Before init there is no context, so an empty channel id is sent.
		body.writeString(CryptoConfig.context == null ? "" : CryptoConfig.getChannelId(CryptoConfig.context), 2);
		body.writeString(Build.MODEL, 2);
		body.writeString(Build.VERSION.RELEASE, 2);
		body.writeInt(UserInfo.getLoginType());
	}
}
