/*
 * Sends one encrypted request and delivers its outcome to an HttpCallback. sendRequest optionally
 * shows a waiting dialog and builds the payload from device and session parameters chosen by flag
 * bits, plus the given body. It AES-encrypts that payload with CryptoConfig.key and submits a
 * DownloadTask whose response is collected into the body field. The task reports back through
 * onStatusChanged, which closes the waiting dialog, decrypts the response and passes either the
 * raw bytes or a protocol-decoded result to the callback. The fields hold per-request state, so
 * one instance serves one request at a time.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.Context;

public class CommonHttpRequest {
	public HttpCallback mCallback;
	public DownloadTaskManager taskManager = new DownloadTaskManager();
	/**
	 * Filled by the DownloadTask built in sendRequest; onStatusChanged reads it once the task
	 * reports Finished.
	 */
	public RequestBody body = new RequestBody();

	public WaitingDialog progressDialog;
	public Context mContext;
	public int mFlags;
	public int mRequestType;

	/**
	 * receiving status changed
	 * 
	 * @param status
	 */
	public void onStatusChanged(HttpTaskStatus status) {
		Logger.log("onDownloadTaskStatusChanged: status=" + status);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// The waiting dialog is closed above on every status, Started included. Canceled, Error
		// and Stopped report the text networkerror, which EmailVerifyCallback checks to choose a
		// network toast over a verify error.
		if (status == HttpTaskStatus.Started) {
			// do nothing
		} else if (status == HttpTaskStatus.Canceled ||
				status == HttpTaskStatus.Error || status == HttpTaskStatus.Stopped) {
			mCallback.response(false, null, "networkerror");
		} else if (status == HttpTaskStatus.Finished) {
			// done connecting and transferring data
			try {
				byte[] encryptedResponse = body.toBytes();
				
				byte[] response = ResourceUtil.decryptAes(encryptedResponse, CryptoConfig.key);
				
				// flag 4: hand over the decrypted bytes without protocol decoding
				if ((mFlags & 4) != 0) {
					HttpResult httpResult = new HttpResult(response);
					
					mCallback.response(true, httpResult, "");
					return;
				} else {
					// A spec is registered under the request type and the result is read back
					// under the same type; a missing wrapper or a null result falls through to the
					// failure call below.
					ProtocolCodec codec = new ProtocolCodec();
					ProtocolSpec spec = new ProtocolSpec(mRequestType);
					codec.register(mRequestType, spec);
					ParsedResponse parsedResponse = codec.decode(response);
					
					if (parsedResponse != null) {
						ResponseWrapper wrapper = (ResponseWrapper) parsedResponse.get(mRequestType);
						if (wrapper != null && wrapper.result != null) {
							HttpResult httpResult = new HttpResult(wrapper.result.getBytes());
							
							mCallback.response(true, httpResult, "");
							return;
						} 
					}

				}

				
			} catch (Throwable e) {
				e.printStackTrace();
				Logger.log("SFCommonHttpRequest Throwable: " + e.getMessage());
			}
			
			mCallback.response(false, null, "");
		}
	}

	/**
	 * send request
	 */
	public void sendRequest(final Context context, final int flags,
			final RequestEntity body, int type, final int requestType,
			final HttpCallback callback) {
		try {
			mContext = context;
			// The four silent types run without a waiting dialog.
			if (type != ApiConstants.SILENT_AUTO_LOGIN
					&& type != ApiConstants.SILENT_PHONE_REG_CHECK
					&& type != ApiConstants.SILENT_CHECK_BIND
					&& type != ApiConstants.SILENT_CHECK_UNBIND_PHONE) {
				Logger.log("SFCommonHttpRequest : showProgressDialog");
				showProgressDialog();
			}

			mCallback = callback;
			mRequestType = requestType;
			mFlags = flags;

			ParamBuilder builder = new ParamBuilder();
			// Bit 1 adds device parameters and bit 2 session parameters, both ahead of the body;
			// for example, flags 5 adds device parameters and, through bit 4, returns the raw
			// decrypted bytes.
			if((mFlags & 1) != 0){
				DeviceParams deviceParams = new DeviceParams();
				builder.add(deviceParams);
			}
			if((mFlags & 2) != 0){
				SessionParams sessionParams = new SessionParams();
				builder.add(sessionParams);
			}
			builder.add(body);
			byte[] requestData = builder.build();

			byte[] encryptedV3Payload = ResourceUtil.encryptAes(requestData, CryptoConfig.key);
			
			String url;
			
			DownloadTask downloadTask;
			url = new String(CryptoConfig.baseUrlBytes);
			downloadTask = new DownloadTask(url, CommonHttpRequest.this.body,
					CommonHttpRequest.this, CryptoConfig.getExtra());
			// encrypted request body
			downloadTask.params.put(DownloadTask.BODY_KEY, encryptedV3Payload);

			// A non-null return means the task was accepted and onStatusChanged will report later;
			// otherwise, as after an exception, the dialog is closed and the callback gets an
			// immediate failure.
			if (taskManager.submit(downloadTask, true) != null) {
				Logger.log("SFCommonHttpRequest : null != downloadTask");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("SFCommonHttpRequest Exception:" + e.getMessage());

		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		callback.response(false, null, "");
	}

	public void sendRequestWithBody(final Context context, final int flags,
			final RequestBody body, int type, int requestType,
			final HttpCallback callback) {
		BodyRequestEntity entity = new BodyRequestEntity(type, body);
		sendRequest(context, flags, entity, type, requestType, callback);
	}

	/**
	 * Shows the waiting dialog, replacing any previous one.
	 */
	public void showProgressDialog() {

		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new WaitingDialog(mContext, ResourceUtil
				.getStringResource(mContext, "sf_yijie_user_waiting"));

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
