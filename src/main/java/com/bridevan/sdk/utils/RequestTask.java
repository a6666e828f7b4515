/*
 * Runs one POST request off the main thread and hands the response string to a ReqResult callback
 * on the main thread. When built with an Activity, onPreExecute shows a non-cancelable progress
 * dialog, and onPostExecute removes it before the callback runs.
 */
package com.bridevan.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bridevan.sdk.FDSDK;

public class RequestTask extends AsyncTask<RequestParams, Void, String> {
	private ProgressDialog progressDialog = null;
	private ReqResult reqResult;
	private Activity taskActivity;


	public RequestTask(Activity context, ReqResult callback) {
		super();
		taskActivity = context;
		reqResult = callback;

	}

	public RequestTask(ReqResult callback) {
		super();
		reqResult = callback;
		taskActivity = null;
	}


	private void hideProgressDialog(Activity context) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			}
			catch (Exception e) {
				//吃掉异常
			}
			// Clearing the field lets a later showProgressDialog build a new dialog.
			progressDialog = null;
		}
	}

	private void showProgressDialog(Activity context, String msg) {

		// An existing dialog is reused and keeps its first message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}



	@Override
	protected String doInBackground(RequestParams... requestParams) {

		// Only the first RequestParams is used. An empty or null address skips the request, so the
		// callback receives null.
		RequestParams param = requestParams[0];
		if (TextUtils.isEmpty(param.reqAddress)) {
			return null;
		}

		String result = FDHttpUtils.httpPost(param.reqAddress, param.params);

		return result;
	}

	@Override
	protected void onPostExecute(final String result) {
		if (taskActivity != null) {
			hideProgressDialog(taskActivity);
		}
		FDSDK.wLog("RequestTask", "请求结果:" + result);
		reqResult.requestResult(result);
	}

	@Override
	protected void onPreExecute() {
		if (taskActivity != null) {
			showProgressDialog(taskActivity, "正在请求服务器...");
		}
	}

}
