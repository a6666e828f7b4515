/*
 * Counts down on the unbind-email dialog's get-code button. Each tick marks a code as being sent,
 * makes the button unclickable and shows the remaining whole seconds through the sf_time_show
 * format. The finish restores the label and clickability.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.CountDownTimer;

final class VerifyCodeTimer extends CountDownTimer {
    private UnbindEmailDialog dialog;

    public VerifyCodeTimer(UnbindEmailDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.dialog.isSending = true;
        this.dialog.getCodeButton.setClickable(false);
        // Integer division truncates, so 59,400 ms left shows 59.
        this.dialog.getCodeButton.setText(String.format(ResourceUtil.getStringResource(this.dialog.getContext(), "sf_time_show"), new Object[]{Long.valueOf(millisUntilFinished / 1000)}));
    }

    @Override
    public final void onFinish() {
        this.dialog.isSending = false;
        this.dialog.getCodeButton.setText(ResourceUtil.getStringResource(this.dialog.context, "sf_get_verify_code"));
        this.dialog.getCodeButton.setClickable(true);
    }
}
