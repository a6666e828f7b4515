package com.belsanex.ganga.account.usercenter;

import android.util.Patterns;
import android.view.View;

/**
 * "Get code" in BindEmailDialog: a valid address asks the server to mail a code, unless a countdown
 * is running; an invalid one shows message 3.
 */
final class GetCodeListener implements View.OnClickListener {
	private final BindEmailDialog dialog;

	GetCodeListener(BindEmailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String email = dialog.accountInput.getText().toString().trim();
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			BindEmailDialog.sendMessage(dialog, 3, "");
		} else if (!dialog.verifying) {
			BindEmailDialog.requestEmailCode(dialog);
		}
	}
}
