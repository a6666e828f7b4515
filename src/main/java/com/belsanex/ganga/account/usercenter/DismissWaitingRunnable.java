package com.belsanex.ganga.account.usercenter;

import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * Runs on the verify manager's thread once the registration SMS had time to arrive: hides the
 * waiting view and starts polling the server with the code the SMS carried (the device UUID).
 */
final class DismissWaitingRunnable implements Runnable {
    private LoginDialogHandler handler;

    DismissWaitingRunnable(LoginDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        CryptoConfig.dismissLoading();
        this.handler.dialog.checkPhoneReg(UserInfo.getUUId());
    }
}
