package com.bridevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bridevan.sdk.plugin.FDUser;
import com.bridevan.sdk.updata.ApkUpdata;
import com.bridevan.sdk.utils.FDAnalyticsUtils;
import com.bridevan.sdk.utils.FDCheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The centre of the FD SDK: holds the game's activity and listener, the settings (the manifest's
 * meta-data), hands the activity's lifecycle to every callback set, and the results to the game.
 * Each call the game makes and each result it gets is recorded with FDCheckUtils.
 */
public class FDSDK {
	private static final String TAG = "FDSDK";
	private static FDSDK instance;

	/** True while the updater checks or downloads; a login asked for meanwhile waits. */
	public boolean isUpdate = false;
	/** Set when a login was asked for while the updater ran. */
	public boolean isLogin = false;

	private Application application;
	private Activity context;
	private SDKParams sdkParams = new SDKParams(null);
	private SDKListener listener;
	private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The game's side: every result the SDK reports. */
	public interface SDKListener {
		void onResult(int code, String msg);

		void onInitResult(InitResult result);

		void onLoginResult(String result);

		void onLogout();

		void onPayResult(PayResult result);

		void onExitResult();
	}

	private FDSDK() {
	}

	public static FDSDK getInstance() {
		if (instance == null) {
			instance = new FDSDK();
		}
		return instance;
	}

	/**
	 * Starts the SDK on the game's activity: reads the settings, runs the integration checks, sends
	 * activation (once) and app start, starts the updater when an update address is set, and inits
	 * the channel user.
	 */
	public void init(Activity activity, SDKListener listener) {
		this.context = activity;
		this.application = activity.getApplication();
		this.listener = listener;
		try {
			sdkParams = new SDKParams(application.getPackageManager().getApplicationInfo(
					application.getPackageName(), PackageManager.GET_META_DATA).metaData);
		} catch (PackageManager.NameNotFoundException e) {
			eLog(TAG, "settings not found: " + e);
		}
		FDCheckUtils check = FDCheckUtils.getInstance();
		check.setApiList("init");
		check.checkActivitys();
		check.checkPermission();
		check.checkGameActivity(activity);
		FDAnalyticsUtils.adRequest(FDAnalyticsUtils.ADDATA_TYPE_FDSDKAPPACTIV);
		FDAnalyticsUtils.adRequest(FDAnalyticsUtils.ADDATA_TYPE_FDSDKAPPSTART);
		isLogin = false;
		isUpdate = !TextUtils.isEmpty(getURL("FD_UPDATE_URL"));
		if (isUpdate) {
			ApkUpdata.getInstance().init(activity);
		}
		FDUser.getInstance().init();
	}

	public Application getApplication() {
		return application;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	/**
	 * The address a setting names: a value starting with "/" is a path on the FD server
	 * (FD_SERVER_URL); any other value is taken as it is. Null when the setting is missing.
	 */
	public String getURL(String key) {
		String value = sdkParams.getString(key);
		if (value != null && value.startsWith("/")) {
			String server = sdkParams.getString("FD_SERVER_URL");
			return server == null ? null : server + value;
		}
		return value;
	}

	public int getAppID() {
		return sdkParams.getInt("FD_APP_ID", 0);
	}

	public int getCurrChannel() {
		return sdkParams.getInt("FD_CHANNEL", 0);
	}

	public int getSubId() {
		return sdkParams.getInt("FD_SUB_ID", 0);
	}

	public int getLogicChannel() {
		return sdkParams.getInt("FD_LOGIC_CHANNEL", 0);
	}

	public int getFDLogcat() {
		return sdkParams.getInt("FD_LOGCAT", 0);
	}

	public int getFDCheck() {
		return sdkParams.getInt("FD_CHECK", 0);
	}

	public String getSDKVersionCode() {
		return sdkParams.getString("FD_SDK_VERSION_CODE");
	}

	public String getSDKVersionName() {
		return sdkParams.getString("FD_SDK_VERSION_NAME");
	}

	/** The FD SDK's version as sent in fd_version. */
	public String getFDSDKVersion() {
		return getSDKVersionName();
	}

	/** The installed package's version code. */
	public int getVersionCode() {
		return ApkUpdata.getAPPVersionCode(application);
	}

	/** The installed package's version, as the updater compares it with the server's. */
	public String getPacketVersion() {
		return String.valueOf(getVersionCode());
	}

	/** Adds a callback; each lifecycle step goes to every callback added. */
	public void setActivityCallback(IActivityCallback callback) {
		activityCallbacks.add(callback);
	}

	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	// results handed to the game

	public void onResult(int code, String msg) {
		log(TAG, "onResult " + code + " " + msg);
		switch (code) {
		case 5:
			FDAnalyticsUtils.adRequest(FDAnalyticsUtils.ADDATA_TYPE_CHANNELLOGINFAIL);
			break;
		case 10:
			FDAnalyticsUtils.adRequest(FDAnalyticsUtils.ADDATA_TYPE_CHANNELPAYSUC);
			break;
		case 11:
			FDAnalyticsUtils.adRequest(FDAnalyticsUtils.ADDATA_TYPE_CHANNELPAYFAIL);
			break;
		}
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onInitResult(InitResult result) {
		FDCheckUtils.getInstance().setApiList("onInitResult");
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onLoginResult(String result) {
		FDCheckUtils.getInstance().setApiList("onAuthResult");
		if (listener != null) {
			listener.onLoginResult(result);
		}
	}

	public void onLogout() {
		FDCheckUtils.getInstance().setApiList("onLogout");
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onPayResult(PayResult result) {
		FDCheckUtils.getInstance().setApiList("onPayResult");
		if (listener != null) {
			listener.onPayResult(result);
		}
	}

	/** At exit the whole API list is checked, then the game is told. */
	public void onExitResult() {
		FDCheckUtils.getInstance().setApiList("onExitResult");
		FDCheckUtils.getInstance().checkApiList();
		if (listener != null) {
			listener.onExitResult();
		}
	}

	// the game activity's lifecycle

	private List<IActivityCallback> lifecycle(String api) {
		FDCheckUtils.getInstance().setApiList(api);
		return new ArrayList<IActivityCallback>(activityCallbacks);
	}

	public void onCreate() {
		for (IActivityCallback callback : lifecycle("onCreate")) {
			callback.onCreate();
		}
	}

	public void onStart() {
		for (IActivityCallback callback : lifecycle("onStart")) {
			callback.onStart();
		}
	}

	public void onRestart() {
		for (IActivityCallback callback : lifecycle("onRestart")) {
			callback.onRestart();
		}
	}

	public void onResume() {
		for (IActivityCallback callback : lifecycle("onResume")) {
			callback.onResume();
		}
	}

	public void onPause() {
		for (IActivityCallback callback : lifecycle("onPause")) {
			callback.onPause();
		}
	}

	public void onStop() {
		for (IActivityCallback callback : lifecycle("onStop")) {
			callback.onStop();
		}
	}

	public void onDestroy() {
		for (IActivityCallback callback : lifecycle("onDestroy")) {
			callback.onDestroy();
		}
	}

	public void onBackPressed() {
		for (IActivityCallback callback : lifecycle("onBackPressed")) {
			callback.onBackPressed();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : lifecycle("onActivityResult")) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		for (IActivityCallback callback : lifecycle("onNewIntent")) {
			callback.onNewIntent(intent);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (IActivityCallback callback : lifecycle("onConfigurationChanged")) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	// logs

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void dLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void wLog(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void eLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
