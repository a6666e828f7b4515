package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * Reply to the account check: int result, str phone, str msg. 0 (the account has a bound phone)
 * closes the dialog and asks for the SMS code; 1 (unknown account) and 2 (no bound phone) show
 * their error under the input.
 */
final class AccountCheckResponse implements HttpCallback {
	private FindPasswordDialog owner;
	AccountCheckResponse(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void response(boolean success, HttpResult result, String error) {
		if (success) {
			int code = result.reader.readInt();
			String phone = result.readString(2);
			String msg = result.readString(2);
			Logger.log("checkAccount: #result=" + code + " #msg=" + msg);
			if (code == 0) {
				this.owner.phone = phone;
				this.owner.username = this.owner.emailInput.getText().toString().trim();
				this.owner.dismiss();
				this.owner.requestVerifyCode();
				return;
			} else if (code == 1 || code == 2) {
				this.owner.usernameErrorText.setText(ResourceUtil.getStringResource(this.owner.context,
						code == 1 ? "sf_account_not_exist" : "sf_account_no_phone"));
				this.owner.usernameErrorText.setVisibility(View.VISIBLE);
				return;
			}
		}
		this.owner.postMessage(null != error && error.equals("networkerror") ? 2 : 3, null);
	}
}
