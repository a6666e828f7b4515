package com.bridevan.sdk.plugin;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.FDUserAdapter;
import com.bridevan.sdk.UserExtraData;
import com.bridevan.sdk.YJUser;
import com.bridevan.sdk.utils.FDCheckUtils;

/**
 * The game's user calls. Holds the channel's user (YJUser); a login asked for while the updater
 * runs waits until ApkUpdata.goToLogin asks again.
 */
public class FDUser {
	private static FDUser instance;
	private FDUserAdapter userPlugin;

	private FDUser() {
	}

	public static FDUser getInstance() {
		if (instance == null) {
			instance = new FDUser();
		}
		return instance;
	}

	/** Creates the channel's user on the game's activity, which inits the channel. */
	public void init() {
		userPlugin = new YJUser(FDSDK.getInstance().getContext());
	}

	public void login() {
		FDCheckUtils.getInstance().setApiList("login");
		if (FDSDK.getInstance().isUpdate) {
			FDSDK.dLog("FDUser", "login waits for the updater");
			FDSDK.getInstance().isLogin = true;
			return;
		}
		FDSDK.getInstance().isLogin = false;
		userPlugin.login();
	}

	public void logout() {
		FDCheckUtils.getInstance().setApiList("logout");
		userPlugin.logout();
	}

	public boolean submitExtraData(UserExtraData data) {
		FDCheckUtils.getInstance().setApiList("submitExtraData");
		return userPlugin.submitExtraData(data);
	}

	public void exit() {
		FDCheckUtils.getInstance().setApiList("exit");
		userPlugin.exit();
	}
}
