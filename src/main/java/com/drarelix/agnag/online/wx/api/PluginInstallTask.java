/*
 * Hands the plugin archive to the system's package installer. run builds the path
 * pluginDir/dirName/fileName from the loader's byte-array names and returns after a warning when
 * no regular file is there. Otherwise it starts an ACTION_VIEW intent with the APK MIME type.
 */
package com.drarelix.agnag.online.wx.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Installs the pay plugin's archive from the plugin folder by intent (run on the UI thread).
 */
public class PluginInstallTask implements Runnable {
	private final PluginLoader loader;
	private final File pluginDir;
	private final Context context;

	public PluginInstallTask(PluginLoader loader, File pluginDir, Context context) {
		this.loader = loader;
		this.pluginDir = pluginDir;
		this.context = context;
	}

	@Override
	public void run() {
		// The byte-array names are turned into text with the platform default charset.
		File apk = new File(pluginDir, new String(loader.pluginDirName) + File.separator + new String(loader.targetFileName));
		if (!apk.isFile()) {
			Log.w(PluginLoader.TAG, "no plugin archive at " + apk);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
