/*
 * Static helpers over the PluginLoader singleton for starting payments, passing intents on and
 * handling a plugin package that ships in the app's assets. Both pay overloads act only when bit 0
 * of type is set. Before starting, they store the caller's Handler on the loader, where
 * getCallbackHandler later reads it back. getApkVersionCode copies the asset into the loader's
 * plugin directory and reads the versionCode of the copied archive. installPlugin makes sure that
 * copy exists and then posts a PluginInstallTask to the UI thread.
 */
package com.drarelix.agnag.online.wx.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;

public class WXPluginHelper {
	public static boolean pay(Activity activity, int type, int mode, int channelId, int paymentType, String subject,
			int amount, String bussinessInfo, String consumer, String payCallbackAddress, String returnAddress,
			String paymentId, Handler callbackHandler) {
		boolean started = false;
		PluginLoader pluginLoader = PluginLoader.getInstance();
		// Only bit 0 counts: a type of 1 or 3 stores the Handler and starts the payment, while 0
		// or 2 leaves the stored Handler unchanged and returns false.
		if ((type & 1) != 0) {
			pluginLoader.callbackHandler = callbackHandler;
			started = PluginLoader.pay(activity, mode, channelId, paymentType, subject, amount, bussinessInfo, consumer,
					payCallbackAddress, returnAddress, paymentId);
		}
		return started;
	}

	/**
	 * Works like the long overload, but passes the whole payment request to the loader as one
	 * payParam string.
	 */
	public static boolean pay(Activity activity, int type, String payParam, Handler callbackHandler) {
		boolean started = false;
		PluginLoader pluginLoader = PluginLoader.getInstance();
		if ((type & 1) != 0) {
			pluginLoader.callbackHandler = callbackHandler;
			started = PluginLoader.pay(activity, payParam);
		}
		return started;
	}

	public static void onNewIntent(WXEventHandler handler, Intent intent) {
		PluginLoader.getInstance();
		PluginLoader.onNewIntent(intent, handler);
	}

	public static Handler getCallbackHandler() {
		return PluginLoader.getInstance().callbackHandler;
	}

	public static int getVersionCode(Context context) {
		PluginLoader.getInstance();
		return PluginLoader.getVersion(context);
	}

	/**
	 * Returns 0 if the plugin directory is null, the asset copy fails, the copied file is missing
	 * or the package manager cannot parse the archive.
	 */
	public static int getApkVersionCode(Context context) {
		int version = 0;
		PluginLoader pluginLoader = PluginLoader.getInstance();
		File pluginDir = PluginLoader.getPluginDir();
		if ((pluginDir != null)
				&& (PluginLoader.copyAsset(context, new String(pluginLoader.pluginDirName) + File.separator
						+ new String(pluginLoader.sourceFileName), pluginDir.getAbsolutePath(),
						new String(pluginLoader.pluginDirName) + File.separator
						+ new String(pluginLoader.targetFileName)))) {
			File apkFile = new File(pluginDir.getAbsolutePath(), new String(pluginLoader.pluginDirName)
					+ File.separator + new String(pluginLoader.targetFileName));
			if (apkFile.exists()) {
				PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getPath(),
						PackageManager.GET_ACTIVITIES);

				if (apkInfo != null)
					version = apkInfo.versionCode;
			}
		}
		return version;

	}

	public static boolean installPlugin(Context context) {
		PluginLoader pluginLoader = PluginLoader.getInstance();
		File pluginDir = PluginLoader.getPluginDir();
		if (pluginDir != null) {
			File pluginFile = new File(pluginDir.getAbsolutePath(), new String(pluginLoader.pluginDirName)
					+ File.separator + new String(pluginLoader.targetFileName));
			// An existing target file skips the copy; otherwise installation goes ahead only if
			// copyAsset succeeds. context must be an Activity, because it is cast to post the
			// task, so the install runs on the UI thread after this method has already returned.
			if ((pluginFile.exists())
					|| (PluginLoader.copyAsset(context, new String(pluginLoader.pluginDirName) + File.separator
							+ new String(pluginLoader.sourceFileName), pluginDir.getAbsolutePath(),
							new String(pluginLoader.pluginDirName) + File.separator
							+ new String(pluginLoader.targetFileName)))) {
				((Activity) context).runOnUiThread(new PluginInstallTask(pluginLoader, pluginDir, context));
			}
		}
		return false;
	}
}
