/*
 * Manages one shared loading dialog through two static fields: the dialog itself and the Activity
 * that hosts it. show must be called first, because setMessage, both listener setters and dismiss
 * do nothing while no Activity is stored. Every change to the dialog is posted to that Activity's
 * UI thread, so callers can invoke these methods from a background thread. dismiss clears both
 * fields, either later on the UI thread or straight away when the Activity is already finishing or
 * destroyed.
 */
package com.bridevan.webview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bridevan.webview.utils.ResourcesUtils;

public class HwLoadingDialog {

	private static LoadingDialog sLoadingDialog = null;
	private static Activity sActivity = null;

	@SuppressLint("NewApi")
	public static void dismiss() {
		if (sActivity != null) {
			// When the Activity is finishing or destroyed, only the references are dropped and
			// nothing is posted to it. isDestroyed needs API 17, which is why the method carries
			// the NewApi suppression.
			if (!sActivity.isFinishing() && !sActivity.isDestroyed()) {
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
							sLoadingDialog.dismiss();
						}
						sLoadingDialog = null;
						sActivity = null;
					}
				});
			} else {
				sLoadingDialog = null;
				sActivity = null;
			}
		}
	}

	public static void setMessage(final String message) {
		if (sActivity != null) {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sLoadingDialog != null) {
						sLoadingDialog.setMessage(message);
					}
				}
			});
		}
	}

	public static void setOnDismissListener(
			final DialogInterface.OnDismissListener listener) {
		if (sActivity != null) {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sLoadingDialog != null) {
						sLoadingDialog.setOnDismissListener(listener);
					}
				}
			});
		}
	}

	public static void setOnShowListener(final DialogInterface.OnShowListener listener) {
		if (sActivity != null) {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sLoadingDialog != null) {
						sLoadingDialog.setOnShowListener(listener);
					}
				}
			});
		}
	}

	/**
	 * sActivity is replaced at once, but the dialog is only built later on the UI thread. A dialog
	 * that is already showing is kept, even if it belongs to an earlier Activity.
	 */
	public static void show(final Activity activity) {
		if (activity != null) {
			sActivity = activity;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sLoadingDialog == null || !sLoadingDialog.isShowing()) {
						sLoadingDialog = new LoadingDialog(activity);
						sLoadingDialog.show();
					}
				}
			});
		}
	}

	/**
	 * Full-screen dialog whose theme, layout and message view are all looked up by resource name.
	 * tvMessage is the only view it keeps a reference to.
	 */
	static class LoadingDialog extends Dialog {
		private TextView tvMessage;

		public LoadingDialog(Context context) {
			super(context, ResourcesUtils.styleId("wd_full_screen_dialog"));
			setContentView(ResourcesUtils.layoutId("wd_loading_layout"));
			tvMessage = (TextView) findViewById(ResourcesUtils
					.viewId("wd_tv_loading"));
		}

		public void setMessage(String message) {
			tvMessage.setText(message);
		}
	}
}
