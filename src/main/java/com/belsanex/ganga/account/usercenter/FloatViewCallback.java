package com.belsanex.ganga.account.usercenter;

import com.belsanex.cn.third.user.ThirdUserListener;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * Events of the channel's own float view (login type 8): code 7, a logout from its menu, ends the
 * session and reports logout (code 7) to the game; other codes are only logged.
 */
public final class FloatViewCallback implements ThirdUserListener {
    private SFUserCenter center;

    public FloatViewCallback(SFUserCenter center) {
        this.center = center;
    }

    @Override
    public final void onCallBack(int code, String msg) {
        Logger.log("third float view: code=" + code + " msg=" + msg);
        if (code == 7) {
            CryptoConfig.setLoggedIn(false);
            UserInfo.setSessionId("");
            this.center.getListener().onCallBack(7, "");
        }
    }
}
