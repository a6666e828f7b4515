package com.belsanex.ganga.account.usercenter;

/**
 * Turns BindEmailCallback's result into BindEmailHandler messages: 1 bound, 7 network error, 2 the
 * address is bound already, 5 any other refusal (a wrong code).
 */
final class BindEmailResultListener implements RequestCallback {
	private final BindEmailDialog dialog;

	BindEmailResultListener(BindEmailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void RequestResult(boolean result, Object data) {
		if (result) {
			BindEmailDialog.sendMessage(dialog, 1, data);
		} else if ("networkerror".equals(data)) {
			BindEmailDialog.sendMessage(dialog, 7, "");
		} else if ("bound".equals(data)) {
			BindEmailDialog.sendMessage(dialog, 2, ResourceUtil.getStringResource(dialog.activity, "sf_bind_email_error"));
		} else {
			BindEmailDialog.sendMessage(dialog, 5, data);
		}
	}
}
