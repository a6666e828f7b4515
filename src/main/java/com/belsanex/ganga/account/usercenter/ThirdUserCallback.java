/*
 * Receives third-party login results for UserLoginDialog. A resultCode other than 1 sends message
 * 6 with the listener's msg. On 1 the branch depends on UserInfo.getLoginType(). The error and
 * continue runnables are posted to the Activity's UI thread, carrying the credentials captured at
 * construction.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;

import com.belsanex.cn.third.user.ThirdUserListener;
import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * Handles third-party login results. Types 5 and 6 show an error, types 3 and 4 continue the
 * login, and any other type clears the inputs. UserLoginDialog.context must be an Activity.
 */
final class ThirdUserCallback implements ThirdUserListener {
	UserLoginDialog owner;
	private final String username;
	private final String password;
	/**
	 * username and password are kept only to hand to ThirdLoginRunnable.
	 */
	ThirdUserCallback(UserLoginDialog login, String username, String password) {
		owner = login;
		this.username = username;
		this.password = password;
	}
	
    @Override
    public final void onCallBack(final int resultCode, final String msg) {
        if (resultCode == 1) {
            if (UserInfo.getLoginType() == 5 ||
                            UserInfo.getLoginType() == 6) {
                ((Activity) UserLoginDialog.context).runOnUiThread(new ThirdLoginErrorRunnable(this, msg));
                return;
            } else if (UserInfo.getLoginType() == 4
                    || UserInfo.getLoginType() == 3) {
            	((Activity) UserLoginDialog.context).runOnUiThread(new ThirdLoginRunnable(this, username, password));
            } else {
                // Sends 8, empties both static input fields and returns focus to the account
                // field.
                owner.sendMessage(8, "");
                UserLoginDialog.accountInput.setText("");
                UserLoginDialog.passwordInput.setText("");
                UserLoginDialog.accountInput.requestFocus();
            }
        } else {
            owner.sendMessage(6, msg);
        }
    }
}
