package com.belsanex.ganga.account.usercenter;

import java.util.concurrent.ThreadFactory;

/**
 * The worker that runs the phone verification retries and polling of the login and find-password
 * dialogs.
 */
public class PhoneVerifyManager extends Dispatcher {
	private static final PhoneVerifyManager instance = new PhoneVerifyManager();

	public static PhoneVerifyManager getInstance() {
		return instance;
	}

	public boolean isInitialized() {
		return isRunning();
	}

	public void init(ThreadFactory threadFactory) {
		start(threadFactory);
	}
}
