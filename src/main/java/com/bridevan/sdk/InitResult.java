package com.bridevan.sdk;

/**
 * The init result handed to the game: whether the channel switches accounts itself.
 */
public class InitResult {
	private boolean supportSwitchAccount;

	public InitResult(boolean supportSwitchAccount) {
		this.supportSwitchAccount = supportSwitchAccount;
	}

	public boolean isSupportSwitchAccount() {
		return supportSwitchAccount;
	}
}
