package com.belsanex.ganga.account.usercenter;

import android.os.CountDownTimer;

/**
 * Countdown on BindEmailDialog's "get code" button after a code was mailed: the button is
 * unclickable and shows the seconds left, then becomes "get code" again.
 */
final class VerifyCodeCountdownTimer extends CountDownTimer {
	private final BindEmailDialog dialog;

	VerifyCodeCountdownTimer(BindEmailDialog dialog, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.dialog = dialog;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		dialog.countdown = (int) (millisUntilFinished / 1000);
		dialog.getCodeButton.setClickable(false);
		dialog.getCodeButton.setText(String.format(ResourceUtil.getStringResource(dialog.activity, "sf_time_show"), millisUntilFinished / 1000));
	}

	@Override
	public final void onFinish() {
		dialog.countdown = 0;
		dialog.verifying = false;
		dialog.getCodeButton.setText(ResourceUtil.getStringResource(dialog.activity, "sf_get_verify_code"));
		dialog.getCodeButton.setClickable(true);
	}
}
