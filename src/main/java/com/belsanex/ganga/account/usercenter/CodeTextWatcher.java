package com.belsanex.ganga.account.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the code field has text and hides an earlier error on any edit.
 */
final class CodeTextWatcher implements TextWatcher {
	private FindAndSetPasswordDialog owner;
	CodeTextWatcher(FindAndSetPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		this.owner.clearCodeButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public final void afterTextChanged(Editable s) {
		this.owner.errorText.setVisibility(View.INVISIBLE);
	}
}
