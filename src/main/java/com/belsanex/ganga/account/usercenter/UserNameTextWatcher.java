/*
 * Reacts to edits in the watched field of a UserLoginDialog. Before each change the clear-password
 * button is hidden. On each change the clear-account button is shown and the history list is
 * closed.
 */
package com.belsanex.ganga.account.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class UserNameTextWatcher implements TextWatcher {
	private UserLoginDialog owner;
	UserNameTextWatcher(UserLoginDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	    owner.clearAccountButton.setVisibility(View.VISIBLE);             
	    // 输入时隐藏历史账号列表
	    owner.accountList.setVisibility(View.INVISIBLE);
	    // Resetting the flag makes the next dropdown click reopen the list instead of hiding it.
	    // The clear-account button shows even if the text became empty.
	    UserLoginDialog.accountEditing = false;
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
	        final int after) {
	    owner.clearPasswordButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void afterTextChanged(final Editable s) {

	}
}
