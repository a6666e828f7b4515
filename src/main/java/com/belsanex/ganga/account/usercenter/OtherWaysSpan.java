package com.belsanex.ganga.account.usercenter;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "other ways" link of FindPasswordDialog: opens AccountVerifyDialog, which asks the server
 * how the typed account can be recovered (e-mail, phone or other ways).
 */
final class OtherWaysSpan extends ClickableSpan {
	private FindPasswordDialog owner;
	OtherWaysSpan(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.dismiss();
		new AccountVerifyDialog(this.owner.getContext(), this.owner.emailInput.getText().toString()).show();
	}
}
