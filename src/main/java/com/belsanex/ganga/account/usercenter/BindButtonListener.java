package com.belsanex.ganga.account.usercenter;

import android.util.Patterns;
import android.view.View;

/**
 * "Bind" in BindEmailDialog: sends the address and code, or shows message 3 for an invalid address.
 */
final class BindButtonListener implements View.OnClickListener {
	private final BindEmailDialog dialog;

	BindButtonListener(BindEmailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String email = dialog.accountInput.getText().toString().trim();
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			BindEmailDialog.sendMessage(dialog, 3, "");
			return;
		}
		BindEmailDialog.bindEmail(dialog);
	}
}
