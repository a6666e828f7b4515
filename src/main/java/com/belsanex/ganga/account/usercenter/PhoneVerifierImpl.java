package com.belsanex.ganga.account.usercenter;

import android.content.Context;

/**
 * FindPasswordDialog's SMS outcome: once sent, the server is asked (after a delay) whether it got
 * the code; a failed send shows note 15.
 */
final class PhoneVerifierImpl extends PhoneVerifier {
	private FindPasswordDialog owner;
	PhoneVerifierImpl(FindPasswordDialog owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final void onSendSmsSuccess() {
		Logger.log("SMSHelper: send sms success");
		DebugLogger.log("SMSHelper: send sms success");
		this.owner.postMessage(16, null);
	}

	@Override
	public final void onSendSmsFail(String errMsg) {
		Logger.log("SMSHelper: send sms fail:" + errMsg);
		DebugLogger.log("SMSHelper: send sms fail:" + errMsg);
		this.owner.postMessage(15, null);
	}
}
