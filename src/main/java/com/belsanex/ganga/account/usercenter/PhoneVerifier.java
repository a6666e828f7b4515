package com.belsanex.ganga.account.usercenter;

import android.content.Context;

/**
 * Told by SmsHelper whether the verification SMS went out.
 */
public abstract class PhoneVerifier {
	public PhoneVerifier(Context context) {
	}

	public abstract void onSendSmsSuccess();

	public abstract void onSendSmsFail(String errMsg);
}
