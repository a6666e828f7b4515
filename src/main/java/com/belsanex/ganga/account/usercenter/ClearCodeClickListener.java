/*
 * Empties the password-reset dialog's verification code field when its clear button is tapped;
 * focus is not moved.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

final class ClearCodeClickListener implements View.OnClickListener {
	private FindAndSetPasswordDialog owner;
	ClearCodeClickListener(FindAndSetPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.codeInput.setText("");
	}
}
