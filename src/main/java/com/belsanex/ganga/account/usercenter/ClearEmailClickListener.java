/*
 * Empties the find-password dialog's account field, held as emailInput, when tapped; focus is not
 * moved.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

final class ClearEmailClickListener implements View.OnClickListener {
	private FindPasswordDialog owner;
	ClearEmailClickListener(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.emailInput.setText("");
	}
}
