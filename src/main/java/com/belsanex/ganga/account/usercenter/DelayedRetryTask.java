package com.belsanex.ganga.account.usercenter;

import android.os.Looper;

/**
 * Posted to PhoneVerifyManager's worker: checks the SMS verify result again, back on the
 * handler's thread.
 */
final class DelayedRetryTask implements Runnable {
	private FindPasswordHandler handler;
	DelayedRetryTask(FindPasswordHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		if (Looper.myLooper() != this.handler.getLooper()) {
			this.handler.post(this);
			return;
		}
		this.handler.owner.checkPhoneVerifyResult(this.handler.owner.code);
	}
}
