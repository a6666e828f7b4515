/*
 * Empties the account-verify dialog's account field when tapped; focus and the tapped view's
 * visibility stay unchanged.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

final class ClearAccountListener implements View.OnClickListener {
	private AccountVerifyDialog dialog;
	ClearAccountListener(AccountVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.accountInput.setText("");
	}
}
