package com.belsanex.ganga.account.usercenter;

import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * Asks the server again whether the phone registration finished.
 */
final class PhoneRegRetryTask implements Runnable {
    private PhoneRegCheckResponse response;

    PhoneRegRetryTask(PhoneRegCheckResponse response) {
        this.response = response;
    }

    @Override
    public final void run() {
        this.response.owner.checkPhoneReg(UserInfo.getUUId());
    }
}
