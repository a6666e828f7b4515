/*
 * Marks the owning FindPasswordDialog as cancelled by the user when the phone-verification note is
 * cancelled, and logs the event.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.DialogInterface;

final class PhoneVerifyCancelListener implements DialogInterface.OnCancelListener {
	private FindPasswordDialog owner;
	PhoneVerifyCancelListener(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.owner.cancelledByUser = true;
		Logger.log("PhoneVerifyFailDialog: cancel");
		DebugLogger.log("PhoneVerifyFailDialog: cancel");
	}
	
}
