package com.belsanex.ganga.account.usercenter;

import android.view.View;

import java.net.ProtocolException;

/**
 * Two owners. AccountVerifyDialog: reply to the account verify (payload int result, str way, str msg). 0 hands
 * the way ("email", "phone" or "other") to the dialog's handler; 1 (unknown account) shows the
 * error under the input; anything else is the verify or network error.
 */
final class VerifyCodeCallback implements HttpCallback {
	private AccountVerifyDialog accountVerifyDialog;

	VerifyCodeCallback(AccountVerifyDialog dialog) {
		this.accountVerifyDialog = dialog;
	}

	private UnbindEmailDialog unbindEmailDialog;

	/** UnbindEmailDialog: reply to its code request, see codeSent. */
	VerifyCodeCallback(UnbindEmailDialog dialog) {
		this.unbindEmailDialog = dialog;
	}

	@Override
	public final void response(boolean success, HttpResult httpResult, String error) {
		if (accountVerifyDialog != null) {
			accountVerified(success, httpResult, error);
		} else if (unbindEmailDialog != null) {
			codeSent(success, httpResult, error);
		}
	}

	private void accountVerified(boolean success, HttpResult httpResult, String error) {
		AccountVerifyDialog dialog = accountVerifyDialog;
		if (success) {
			int result = httpResult.reader.readInt();
			String way = httpResult.readString(2);
			String msg = httpResult.readString(2);
			Logger.log("accountVerify: #result=" + result + " #way=" + way + " #msg=" + msg);
			if (result == 0) {
				AccountVerifyDialog.sendMessage(dialog, 1, way);
				return;
			} else if (result == 1) {
				dialog.errorText.setText(ResourceUtil.getStringResource(dialog.context, "sf_account_not_exist"));
				dialog.errorText.setVisibility(View.VISIBLE);
				return;
			}
		}
		AccountVerifyDialog.sendMessage(dialog, null != error && error.equals("networkerror") ? 3 : 2, "");
	}

	/**
	 * Reply to requestVerifyCode (an EmailVerifyResponse section): code 0 starts the countdown of the
	 * given seconds; otherwise the failure (7 for the network) is shown.
	 */
	private void codeSent(boolean success, HttpResult httpResult, String error) {
		UnbindEmailDialog dialog = unbindEmailDialog;
		if (success) {
			try {
				EmailVerifyResponse response = (EmailVerifyResponse) ProtocolCodec.decodeSection(httpResult.getBytes(),
						ApiConstants.SEND_CODE_RESULT_KEY, new EmailVerifyResponseHolder());
				Logger.log("unbindEmail getCode: #result=" + (response == null ? "null" : response.code));
				if (response != null && response.code == 0) {
					dialog.tickCount = response.time;
					dialog.countDownTimer = new VerifyCodeTimer(dialog, response.time * 1000L, 1000);
					dialog.countDownTimer.start();
					return;
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
		UnbindEmailDialog.postMessage(dialog, "networkerror".equals(error) ? 7 : 2, ResourceUtil.getStringResource(dialog.context, "sf_get_code_fail"));
	}
}
