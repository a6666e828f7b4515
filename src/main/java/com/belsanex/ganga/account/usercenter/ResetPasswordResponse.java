/*
 * Handles the password-reset reply for FindAndSetPasswordDialog. Code 0 dismisses the dialog,
 * stores the new password in UserInfo and posts 1 to its handler. Code 2 shows the wrong-code
 * error and leaves the dialog open for another try. Any other code, a missing result, a parse
 * error or a failed request dismisses the dialog with 3 for a network error or 2 otherwise.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Message;
import android.view.View;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.net.ProtocolException;

final class ResetPasswordResponse implements HttpCallback {
	private FindAndSetPasswordDialog owner;
	ResetPasswordResponse(FindAndSetPasswordDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void response(boolean success, HttpResult result, String error) {
		if (success) {
	    	ProtocolCodec codec = new ProtocolCodec();
			ResponseHolder holder = new ResponseHolder();
			codec.register(ApiConstants.resetPasswordResult, holder);
			ParsedResponse response;
			try {
				response = codec.parse(result.getBody());
				if (null != response) {
					ResetPasswordResult resetResult = (ResetPasswordResult)response.get(ApiConstants.resetPasswordResult);
					if (null != resetResult) {
				    	if (resetResult.code == 0) {
				    		this.owner.dismiss();
				    		// Read from the input after dismiss; the view still holds the typed
				    		// text.
				    		UserInfo.setPassword(this.owner.newPasswordInput.getText().toString());
				    		Message message = new Message();
			                message.what = 1;
			                this.owner.handler.sendMessage(message);
			                return;
				    	} else if (resetResult.code == 2) {
				    		this.owner.errorText.setText(ResourceUtil.getStringResource(this.owner.context, 
				    	    		"sf_verify_code_error"));
				    	    this.owner.errorText.setVisibility(View.VISIBLE);
				    	    return;
				    	}
					}
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
		if (null != error && error.equals("networkerror")) {
			this.owner.dismissAndNotify(3);
		} else {
			this.owner.dismissAndNotify(2);
		}
	}
}
