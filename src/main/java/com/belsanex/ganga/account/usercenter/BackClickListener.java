package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * The back button of FindPasswordDialog: like the Back key, it returns to UserLoginDialog with the
 * account passed in.
 */
final class BackClickListener implements View.OnClickListener {
	private FindPasswordDialog owner;
	BackClickListener(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.dismiss();
		new UserLoginDialog(this.owner.getContext(), this.owner.username).show();
	}
}
