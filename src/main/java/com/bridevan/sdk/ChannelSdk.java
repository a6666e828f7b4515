package com.bridevan.sdk;

import android.app.Activity;

/**
 * A channel's SDK as the FD SDK drives it; each channel keeps its one object in instance.
 */
public abstract class ChannelSdk {
	protected static ChannelSdk instance;
	protected Activity mActivity;

	/** Starts the channel and returns the method names it supports. */
	public abstract String[] initSDK(Activity mActivity, SDKParams params);

	public abstract void initSdk(Activity activity);

	public abstract void parseSDKParams(SDKParams params);

	public abstract void setAllSdkListenser();

	public abstract void login();

	public abstract void logout();

	public abstract void pay(PayParams data);

	public abstract boolean submitExtraData(UserExtraData data);

	public abstract void exit();

	public abstract String getOrderExtension();
}
