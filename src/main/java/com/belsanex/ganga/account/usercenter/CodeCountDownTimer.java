/*
 * Drives the code button of a FindAndSetPasswordDialog during a countdown. Each tick disables it
 * and shows the seconds left, and finishing re-enables it with the send-again text.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.CountDownTimer;

final class CodeCountDownTimer extends CountDownTimer {
	private FindAndSetPasswordDialog owner;
	public CodeCountDownTimer(FindAndSetPasswordDialog owner,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public final void onFinish() {
		String text = ResourceUtil.getStringResource(owner.getContext(), 
				"sf_send_again");
		owner.getCodeButton.setText(text); 
		owner.getCodeButton.setClickable(true);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		owner.getCodeButton.setClickable(false); 
        String fmt = ResourceUtil.getStringResource(owner.getContext(),
                "sf_get_again");
        // Integer division truncates, so 59400 ms left shows as 59.
        String text = String.format(fmt, millisUntilFinished
                / 1000);
        owner.getCodeButton.setText(text);
	}
}
