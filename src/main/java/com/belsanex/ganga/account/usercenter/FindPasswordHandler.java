/*
 * Turns FindPasswordDialog's posted codes into UI actions on the dialog's thread. 0 opens
 * SmsCodeDialog with the dialog's code and username. 1 to 3 show toasts, and 1 also reopens a
 * fresh FindPasswordDialog with the typed account. 4 and 13 to 15 show the verification failure
 * note, and 16 schedules DelayedRetryTask. Any loading indicator is dismissed first for every
 * message.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FindPasswordHandler extends Handler {
	FindPasswordDialog owner;
	FindPasswordHandler(FindPasswordDialog owner) {
		this.owner = owner;
	}
    @Override
    public final void handleMessage(final Message msg) {
        CryptoConfig.dismissLoading();
        switch (msg.what) {
            case 0:
                final SmsCodeDialog dialog = new SmsCodeDialog(
                        this.owner.getContext(), this.owner.code, this.owner.username);
                dialog.show();
                break;
            case 1:
                Toast.makeText(this.owner.context, 
                		ResourceUtil.getStringResource(this.owner.context, 
                				"sf_get_code_fail"),
                		Toast.LENGTH_LONG).show();
                
                new FindPasswordDialog(this.owner.getContext(), this.owner.emailInput.getText().toString()).show();
                break;
            case 2:
            	Toast.makeText(this.owner.context, 
                		ResourceUtil.getStringResource(this.owner.context, 
                				"sf_network_error"),
                		Toast.LENGTH_LONG).show();
            	break;
            case 3:
            	Toast.makeText(this.owner.context, 
    					ResourceUtil.getStringResource(this.owner.context, 
    							"sf_account_verify_error"),
    					Toast.LENGTH_LONG).show();
                break;
			case 4: {
				// msg.obj must be an Integer here; checkPhoneVerifyResult posts 4 with 12.
				int errorCode = ((Integer)msg.obj).intValue();
				Logger.log("CHECK_FIND_PASSWD_ERROR = " + errorCode);
				this.owner.showVerifyFailDialog(errorCode);
			}
			break;
			case 13:
			case 14:
			case 15:
				// For these codes the message code itself is passed as the error code.
				this.owner.showVerifyFailDialog(msg.what);
			break;
			case 16: //延时3秒后执行
				// The loading shown here stays up until the next message reaches this handler.
				CryptoConfig.showLoading(this.owner.context, "请稍等...");
				PhoneVerifyManager.getInstance().postDelayed(new DelayedRetryTask(this), 3000);
				break;
            default:
                break;
        }
    }
}
