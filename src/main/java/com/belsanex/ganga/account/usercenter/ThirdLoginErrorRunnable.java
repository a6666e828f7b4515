package com.belsanex.ganga.account.usercenter;

/**
 * On the UI thread: reports the channel's message as a login failure (message 2 of the login
 * dialog).
 */
final class ThirdLoginErrorRunnable implements Runnable {
    private ThirdUserCallback callback;
    private String msg;

    ThirdLoginErrorRunnable(ThirdUserCallback callback, String msg) {
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public final void run() {
        this.callback.owner.sendMessage(2, this.msg == null ? "" : this.msg);
    }
}
