/*
 * Receives codes posted by FindAndSetPasswordDialog: 1 from ResetPasswordResponse after a
 * successful reset, and 2 and 3 from dismissAndNotify. The dialog is already dismissed in each
 * case.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handles results for FindAndSetPasswordDialog. 1 means the reset succeeded: stop the countdown
 * and open UserLoginDialog. 2 and 3 show error toasts. Other codes are ignored.
 */
final class ResetPasswordHandler extends Handler {
	private FindAndSetPasswordDialog owner;
	ResetPasswordHandler(FindAndSetPasswordDialog owner) {
		this.owner = owner;
	}
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            	// Cancelling the countdown stops its ticks from updating the button of the
            	// dismissed dialog.
            	owner.countDownTimer.cancel();
                // The login dialog opens with the same account whose password was reset.
                final UserLoginDialog dialog = new UserLoginDialog(owner.getContext(), owner.account);
                dialog.show();
                break;
            case 2:
				Toast.makeText(owner.getContext(), 
						ResourceUtil.getStringResource(owner.getContext(), 
								"sf_reset_psw_error"),
						Toast.LENGTH_LONG).show();
                break;
            case 3:
            	Toast.makeText(owner.context, 
                		ResourceUtil.getStringResource(owner.context, 
                				"sf_network_error"),
                		Toast.LENGTH_LONG).show();
            	break;
            default:
                break;
        }
    }
}
