package com.belsanex.ganga.account.usercenter;

import android.view.View;

import java.net.ProtocolException;

/**
 * Reply to "send the code again" (raw): section resendCodeResult laid out as EmailVerifyResponse.
 * Code 0 restarts the countdown with the server's time; otherwise the error shows in the dialog.
 */
final class ResendCodeResponse implements HttpCallback {
	private FindAndSetPasswordDialog owner;
	ResendCodeResponse(FindAndSetPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void response(boolean success, HttpResult result, String error) {
		if (success) {
			try {
				EmailVerifyResponse resend = (EmailVerifyResponse) ProtocolCodec.decodeSection(result.getBody(),
						ApiConstants.resendCodeResult, new EmailVerifyResponseHolder());
				if (resend != null && resend.code == 0) {
					Logger.log("resendCode: #time=" + resend.time);
					this.owner.countDownTimer.cancel();
					this.owner.countdownSeconds = resend.time;
					this.owner.countDownTimer = new CodeCountDownTimer(this.owner, resend.time * 1000, 1000);
					this.owner.countDownTimer.start();
					return;
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
		this.owner.errorText.setText(ResourceUtil.getStringResource(this.owner.context,
				null != error && error.equals("networkerror") ? "sf_network_error" : "sf_get_code_fail"));
		this.owner.errorText.setVisibility(View.VISIBLE);
	}
}
