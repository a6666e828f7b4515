package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * "Get code" buttons: FindAndSetPasswordDialog asks the server to send the e-mail code again;
 * UnbindEmailDialog asks for its code.
 */
final class GetCodeClickListener implements View.OnClickListener {
	private FindAndSetPasswordDialog findAndSetDialog;
	GetCodeClickListener(FindAndSetPasswordDialog owner) {
		this.findAndSetDialog = owner;
	}

	private UnbindEmailDialog unbindEmailDialog;

	/** UnbindEmailDialog: asks for the e-mail code unless its countdown runs. */
	GetCodeClickListener(UnbindEmailDialog owner) {
		this.unbindEmailDialog = owner;
	}

	@Override
	public final void onClick(View view) {
		if (this.findAndSetDialog != null) {
			DebugLogger.log("FindAndSetPasswordDialog onClick: btn_identity_verify");
			this.findAndSetDialog.errorText.setVisibility(View.INVISIBLE);
			this.findAndSetDialog.requestResetCode();
		} else if (!this.unbindEmailDialog.isSending) {
			UnbindEmailDialog.requestVerifyCode(this.unbindEmailDialog);
		}
	}
}
