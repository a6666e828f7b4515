package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * The back button of AccountVerifyDialog: like the Back key, it returns to UserLoginDialog.
 */
final class BackButtonListener implements View.OnClickListener {
	private AccountVerifyDialog dialog;
	BackButtonListener(AccountVerifyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		new UserLoginDialog(dialog.getContext(), dialog.username).show();
	}
}
