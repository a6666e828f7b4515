package com.belsanex.ganga.account.usercenter;

import android.content.DialogInterface;

/**
 * After the note dialog closes: a cancel ends the phone check and returns to FindPasswordDialog;
 * a plain dismiss (the user sent the SMS by hand) checks the result again.
 */
final class PhoneVerifyDismissListener implements DialogInterface.OnDismissListener {
	private FindPasswordDialog owner;
	PhoneVerifyDismissListener(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (this.owner.cancelledByUser) {
			this.owner.stopped = true;
			new FindPasswordDialog(this.owner.context, this.owner.username).show();
		} else {
			this.owner.postMessage(16, null);
		}
	}
}
