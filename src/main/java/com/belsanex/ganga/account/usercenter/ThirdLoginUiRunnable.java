package com.belsanex.ganga.account.usercenter;

/**
 * On the UI thread: hands the channel's sign-in result to the account server's third login.
 */
final class ThirdLoginUiRunnable implements Runnable {
    private ThirdLoginListener listener;
    private String userinfo;

    ThirdLoginUiRunnable(ThirdLoginListener listener, String userinfo) {
        this.listener = listener;
        this.userinfo = userinfo;
    }

    @Override
    public final void run() {
        this.listener.dialog.requestThirdLogin(this.userinfo);
    }
}
