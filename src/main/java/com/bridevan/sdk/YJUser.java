/*
 * User adapter bound to the YJSdk instance. It initializes that instance with FDSDK's parameters
 * at construction and records the returned method names as supported; each override only delegates
 * to FDUserAdapter.
 */
package com.bridevan.sdk;

import android.app.Activity;

/**
 * @describe: YJ SDK用户接口实现类
 */
public class YJUser extends FDUserAdapter {

	public YJUser(Activity mActivity) {
		super(mActivity);
		channelSdk = YJSdk.getInstance();
		setSupportedMethods(channelSdk.initSDK(mActivity, FDSDK.getInstance()
				.getSDKParams()));
		
	}

	@Override
	public void login() {
		super.login();
	}

	@Override
	public void logout() {
		super.logout();
	}

	@Override
	public boolean submitExtraData(UserExtraData data) {
		return super.submitExtraData(data);
	}

	@Override
	public void exit() {
		super.exit();
	}
}
