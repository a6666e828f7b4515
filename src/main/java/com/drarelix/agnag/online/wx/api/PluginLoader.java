package com.drarelix.agnag.online.wx.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the WeChat pay plugin: a separate APK shipped in the assets, copied to the plugin folder,
 * installed by intent and started for each payment. Its names come from {@link PluginConstants}.
 */
public class PluginLoader {
	static final String TAG = "PluginLoader";
	private static PluginLoader instance;

	public Handler callbackHandler;
	public byte[] pluginDirName = PluginConstants.blankBytesA;
	public byte[] sourceFileName = PluginConstants.blankBytesB;
	public byte[] targetFileName = PluginConstants.blankBytesC;
	public byte[] pluginPackage = PluginConstants.blankBytesD;
	public byte[] payActivity = PluginConstants.blankBytesE;

	public static synchronized PluginLoader getInstance() {
		if (instance == null) {
			instance = new PluginLoader();
		}
		return instance;
	}

	/** The external storage root that holds the plugin folder, or null when it is not mounted. */
	public static File getPluginDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory();
	}

	/** Copies the asset to dir/target; false when the asset can't be read or the file written. */
	public static boolean copyAsset(Context context, String asset, String dir, String target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(asset);
			File file = new File(dir, target);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			Log.w(TAG, "copy of asset '" + asset + "' failed: " + e);
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	/** The installed plugin's version code, 0 when it is not installed. */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(new String(getInstance().pluginPackage), 0).versionCode;
		} catch (Exception e) {
			Log.w(TAG, "plugin not installed: " + e);
			return 0;
		}
	}

	public static boolean pay(Activity activity, int mode, int channelId, int paymentType, String subject, int amount,
			String bussinessInfo, String consumer, String payCallbackAddress, String returnAddress, String paymentId) {
		Bundle params = new Bundle();
		params.putInt("mode", mode);
		params.putInt("channelId", channelId);
		params.putInt("paymentType", paymentType);
		params.putString("subject", subject);
		params.putInt("amount", amount);
		params.putString("bussinessInfo", bussinessInfo);
		params.putString("consumer", consumer);
		params.putString("payCallbackAddress", payCallbackAddress);
		params.putString("returnAddress", returnAddress);
		params.putString("paymentId", paymentId);
		return startPlugin(activity, params);
	}

	public static boolean pay(Activity activity, String payParam) {
		Bundle params = new Bundle();
		params.putString("param", payParam);
		return startPlugin(activity, params);
	}

	/** Starts the plugin's pay screen; false when the plugin can't take it. */
	private static boolean startPlugin(Activity activity, Bundle params) {
		PluginLoader loader = getInstance();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(new String(loader.pluginPackage), new String(loader.payActivity)));
		intent.putExtras(params);
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			Log.w(TAG, "pay plugin activity not found");
			return false;
		}
		activity.startActivity(intent);
		return true;
	}

	/** Hands the plugin's answer (the intent's extras) to the handler. */
	public static void onNewIntent(Intent intent, WXEventHandler handler) {
		if (intent != null && handler != null && intent.getExtras() != null) {
			handler.onResp(intent.getExtras());
		}
	}
}
