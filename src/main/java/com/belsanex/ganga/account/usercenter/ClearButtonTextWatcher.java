/*
 * Keeps the clear buttons of a UserLoginDialog in step with typing in the watched field. Before
 * any edit the clear-account button is hidden. After the edit the clear-password button shows only
 * while the text is non-empty.
 */
package com.belsanex.ganga.account.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonTextWatcher implements TextWatcher {
	private UserLoginDialog owner;
	ClearButtonTextWatcher(UserLoginDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	    // Length is checked after the change, so deleting the last character (length 0) hides the
	    // button again.
	    if (s.length() > 0) {
	        owner.clearPasswordButton.setVisibility(View.VISIBLE);
	    } else {
	        owner.clearPasswordButton.setVisibility(View.INVISIBLE);
	    }
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
	        final int after) {
	    owner.clearAccountButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void afterTextChanged(final Editable s) {

	}
}
