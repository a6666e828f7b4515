package com.belsanex.ganga.account.usercenter;

import android.view.View;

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

	/** UnbindEmailDialog: reply to its code request, handled by UnbindEmailDialog.codeSent. */
	VerifyCodeCallback(UnbindEmailDialog dialog) {
		this.unbindEmailDialog = dialog;
	}

	@Override
	public final void response(boolean success, HttpResult httpResult, String error) {
		if (accountVerifyDialog != null) {
			accountVerified(success, httpResult, error);
		} else if (unbindEmailDialog != null) {
			UnbindEmailDialog.codeSent(unbindEmailDialog, success, httpResult, error);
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
}
