/*
 * Turns the reply to BindEmailDialog's code request into dialog state or a message. A decoded
 * section with code 0 arms the countdown timer and code 3 reports a bad address. Every other
 * outcome, including a decode failure, falls through to the network or generic failure message.
 */
package com.belsanex.ganga.account.usercenter;

import java.net.ProtocolException;

/**
 * Reply to BindEmailDialog's code request (an EmailVerifyResponse section): code 0 starts the
 * countdown of the given seconds, code 3 is an invalid address, anything else a failure.
 */
final class GetEmailCodeCallback implements HttpCallback {
	private final BindEmailDialog dialog;

	GetEmailCodeCallback(BindEmailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void response(boolean success, HttpResult httpResult, String error) {
		if (success) {
			try {
				EmailVerifyResponse response = (EmailVerifyResponse) ProtocolCodec.decodeSection(httpResult.getBytes(),
						ApiConstants.EMAIL_VERIFY_TYPE, new EmailVerifyResponseHolder());
				Logger.log("bindEmail getCode: #result=" + (response == null ? "null" : response.code));
				if (response != null && response.code == 0) {
					dialog.countdown = response.time;
					// Verifying is set before the timer starts, so GetCodeListener ignores taps
					// while the countdown runs.
					dialog.verifying = true;
					// Seconds become milliseconds with a one-second tick; for example, time 60
					// gives 60000 ms, counted down in 1000 ms steps.
					dialog.pendingRequest = new VerifyCodeCountdownTimer(dialog, response.time * 1000L, 1000);
					dialog.pendingRequest.start();
					return;
				} else if (response != null && response.code == 3) {
					BindEmailDialog.sendMessage(dialog, 3, "");
					return;
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
		// Reached on a failed request, a ProtocolException, a null section or any code other than
		// 0 or 3. Only the transport error string picks message 7 over message 2.
		if ("networkerror".equals(error)) {
			BindEmailDialog.sendMessage(dialog, 7, "");
		} else {
			BindEmailDialog.sendMessage(dialog, 2, ResourceUtil.getStringResource(dialog.activity, "sf_get_code_fail"));
		}
	}
}
