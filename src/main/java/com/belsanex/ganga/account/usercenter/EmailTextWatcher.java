package com.belsanex.ganga.account.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the account field has text and hides an earlier error on any edit.
 */
final class EmailTextWatcher implements TextWatcher {
	private FindPasswordDialog owner;
	EmailTextWatcher(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		this.owner.clearEmailButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public final void afterTextChanged(Editable s) {
		this.owner.usernameErrorText.setVisibility(View.INVISIBLE);
	}
}
