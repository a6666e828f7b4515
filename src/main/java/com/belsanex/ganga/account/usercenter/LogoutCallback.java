package com.belsanex.ganga.account.usercenter;

import com.belsanex.cn.third.user.ThirdUserListener;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * The channel's answer to a logout (login type 8): code 1 ends the session and reports logout
 * (code 7) to the game; another code is only logged.
 */
public final class LogoutCallback implements ThirdUserListener {
    private SFUserCenter center;

    public LogoutCallback(SFUserCenter center) {
        this.center = center;
    }

    @Override
    public final void onCallBack(int code, String msg) {
        Logger.log("third logout: code=" + code + " msg=" + msg);
        if (code == 1) {
            CryptoConfig.setLoggedIn(false);
            UserInfo.setSessionId("");
            this.center.getListener().onCallBack(7, "");
        }
    }
}
