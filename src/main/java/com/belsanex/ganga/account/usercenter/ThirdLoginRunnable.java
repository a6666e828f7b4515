package com.belsanex.ganga.account.usercenter;

/**
 * On the UI thread: signs the just registered channel account in.
 */
final class ThirdLoginRunnable implements Runnable {
    private ThirdUserCallback callback;
    private String username;
    private String password;

    ThirdLoginRunnable(ThirdUserCallback callback, String username, String password) {
        this.callback = callback;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        this.callback.owner.thirdPartyLogin(this.username, this.password);
    }
}
