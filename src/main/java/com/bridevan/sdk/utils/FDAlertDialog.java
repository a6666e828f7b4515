/*
 * Shows an API error dialog only when FDCheckUtils.showApiCheckDialog() allows it, built and shown
 * through runOnMainThread; confirming it ends the process.
 */
package com.bridevan.sdk.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bridevan.sdk.FDSDK;

public class FDAlertDialog {

	/**
	 * API错误弹窗
	 * 
	 * @param title
	 *            标题
	 * @param errorMsg
	 *            错误消息
	 */
	public static void apiError(final String title, final String errorMsg) {
		if (FDCheckUtils.showApiCheckDialog()) {
			FDSDK.getInstance().runOnMainThread(new Runnable() {

				@Override
				public void run() {
					// The dialog uses the context held by FDSDK, not one passed in by the caller.
					AlertDialog.Builder builder = new AlertDialog.Builder(FDSDK.getInstance().getContext());
					builder.setTitle(title);
					builder.setMessage(errorMsg);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Pressing the button terminates the whole process with status 0, not
							// just the dialog.
							System.exit(0);
						}
					});
					builder.show();

				}
			});

		}
	}

}
