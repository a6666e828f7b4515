/*
 * Toggles the history-account list of a UserLoginDialog, using the static accountEditing flag as
 * the shown or hidden state it shares with the text watchers.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

final class DropdownClickListener extends NoDoubleClickListener {
	private UserLoginDialog owner;
	DropdownClickListener(UserLoginDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onNoDoubleClick(View view) {
	    if (UserLoginDialog.accountEditing) {
	        owner.accountList.setVisibility(View.INVISIBLE);
	        UserLoginDialog.accountEditing = false;
	    } else {
	        // Accounts are reloaded from AccountPrefs and a fresh adapter is set each time the
	        // list opens, so it lists the accounts stored at that moment.
	        owner.historyAccounts = AccountPrefs.getAccounts(UserLoginDialog.context);
	        final HistoryAccountAdapter adapter = new HistoryAccountAdapter(UserLoginDialog.context, owner.historyAccounts);
	        owner.accountList.setAdapter(adapter);
	        owner.accountList.setVisibility(View.VISIBLE);
	        UserLoginDialog.accountEditing = true;
	    }
	}
	
}
