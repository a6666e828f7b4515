package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * The back button of FindAndSetPasswordDialog: stops the countdown and, like the Back key, returns
 * to FindPasswordDialog with the account.
 */
final class ResetBackClickListener implements View.OnClickListener {
	private FindAndSetPasswordDialog owner;
	ResetBackClickListener(FindAndSetPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.countDownTimer.cancel();
		this.owner.dismiss();
		new FindPasswordDialog(this.owner.getContext(), this.owner.account).show();
	}
}
