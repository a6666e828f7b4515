/*
 * Reads the dialog's fields on each tap, through the owner given at construction.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * Checks that an account was typed, then asks the server about it.
 */
final class FindPasswordVerifyClick extends NoDoubleClickListener {
	private FindPasswordDialog owner;
	FindPasswordVerifyClick(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onNoDoubleClick(View view) {
		DebugLogger.log("FindPasswordDialog onNoDoubleClick: btn_identity_verify");
		// Trimmed, so an account of only spaces, such as "  ", counts as empty and gets the
		// empty-input error instead of a server check.
		if (this.owner.emailInput.getText().toString().trim().isEmpty()) {
			this.owner.usernameErrorText.setText(ResourceUtil.getStringResource(this.owner.context,
					"sf_account_input_empty"));
			this.owner.usernameErrorText.setVisibility(View.VISIBLE);
			return;
		}
		this.owner.checkAccount();
	}
}
