/*
 * Checks the reset form before submitting. An empty code or password shows sf_forget_passwd_error,
 * and a password that CryptoConfig.isValidPassword rejects shows sf_invalid_passwd. Only input
 * that passes both calls resetPassword.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

final class ResetPasswordClickListener extends NoDoubleClickListener {
	private FindAndSetPasswordDialog owner;
	ResetPasswordClickListener(FindAndSetPasswordDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void onNoDoubleClick(View view) {
		DebugLogger.log("EmailVerifyDialog onNoDoubleClick: btn_reset_password");
		final boolean check = this.owner.isInputComplete();
	    if (!check) {
	    	this.owner.errorText.setText(ResourceUtil.getStringResource(this.owner.context, 
	    			"sf_forget_passwd_error"));
	    	this.owner.errorText.setVisibility(View.VISIBLE);
	    } else {
	    	// The error text is only shown here, never hidden, so an earlier message stays visible
	    	// while a valid request is sent.
	    	final boolean checkPassword = CryptoConfig.isValidPassword(this.owner.newPasswordInput.getText().toString());
	    	if (!checkPassword) {
	    		this.owner.errorText.setText(ResourceUtil.getStringResource(
	    				this.owner.context, "sf_invalid_passwd"));
	    		this.owner.errorText.setVisibility(View.VISIBLE);
	    	} else {
	    		this.owner.resetPassword();
	    	}
	    }
	}
	
}
