/*
 * Checks the account typed into AccountVerifyDialog and, if it passes, sends an account
 * verification request whose reply goes to VerifyCodeCallback.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;
import android.widget.Toast;

final class VerifyButtonListener extends NoDoubleClickListener {
	private AccountVerifyDialog dialog;
	
	VerifyButtonListener(AccountVerifyDialog dialog) {
		this.dialog=dialog;
	}
	@Override
	public final void onNoDoubleClick(View v) {
		DebugLogger.log("AccountVerifyDialog onNoDoubleClick: btn_identity_verify");
		String error = null;
		
		String account = dialog.accountInput.getText().toString();
		// An empty account is rejected first, and a non-empty one shorter than 6 characters next;
		// for example, abc fails the length check.
		if (account == null ||
				(account != null && account.isEmpty())) {
			error =  ResourceUtil.getStringResource(dialog.context,"sf_account_input_empty");
		}
		
		if (error == null) {
			if (account.length() < 6) {
				error =  ResourceUtil.getStringResource(dialog.context,"sf_invalid_username");
			}
		}
		if (error != null) {
			//Toast
			Toast.makeText(dialog.context, error, Toast.LENGTH_LONG).show();
		} else {
			// The input is sent untrimmed as the only parameter, so surrounding spaces count
			// toward the length check and reach the server.
			String phone = dialog.accountInput.getText().toString();
			
			UntypedRequest params = new UntypedRequest();
			params.add(phone, 2);
			GameServiceRequest request = new GameServiceRequest();
			request.send(dialog.context, 1, params, ApiConstants.ACCOUNT_VERIFY_CODE, ApiConstants.ACCOUNT_VERIFY_TYPE, new VerifyCodeCallback(dialog));

		}

	}	

}
