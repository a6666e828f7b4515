package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * Toggles the history list. The static accountEditing flag, which the account watcher also resets,
 * decides open or close.
 */
final class DropdownClickListener extends NoDoubleClickListener {
	private LoginDialog owner;
	DropdownClickListener(LoginDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onNoDoubleClick(View view) {
	    if (LoginDialog.accountEditing) {
	        owner.accountList.setVisibility(View.INVISIBLE);
	        LoginDialog.accountEditing = false;
	    } else {
	        // Accounts are reloaded on every open, so the list reflects the latest saved entries.
	        owner.historyAccounts = AccountPrefs.getAccounts(LoginDialog.context);
	        final HistoryAccountAdapter adapter = new HistoryAccountAdapter(LoginDialog.context, owner.historyAccounts);
	        owner.accountList.setAdapter(adapter);
	        owner.accountList.setVisibility(View.VISIBLE);
	        LoginDialog.accountEditing = true;
	    }
	}
	
}
