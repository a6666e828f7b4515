package com.bridevan.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

/**
 * A channel's user side: hands each call to its ChannelSdk when the channel listed the method as
 * supported at init.
 */
public class FDUserAdapter {
	protected ChannelSdk channelSdk;
	private List<String> supportedMethods = Arrays.asList(new String[0]);

	/** The channel's own constructor inits it on the activity. */
	public FDUserAdapter(Activity mActivity) {
	}

	protected void setSupportedMethods(String[] methods) {
		supportedMethods = Arrays.asList(methods);
	}

	public boolean isSupport(String method) {
		return supportedMethods.contains(method);
	}

	public void login() {
		if (isSupport("login")) {
			channelSdk.login();
		}
	}

	public void logout() {
		if (isSupport("logout")) {
			channelSdk.logout();
		}
	}

	public boolean submitExtraData(UserExtraData data) {
		return isSupport("submitExtraData") && channelSdk.submitExtraData(data);
	}

	public void exit() {
		if (isSupport("exit")) {
			channelSdk.exit();
		}
	}
}
