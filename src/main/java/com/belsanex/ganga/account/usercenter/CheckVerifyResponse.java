package com.belsanex.ganga.account.usercenter;

import java.net.ProtocolException;

/**
 * Reply to the SMS verify check (raw): section checkVerifyResult = int code, str msg. 1: the
 * server got the code from the bound phone, go on to set the password; 0: not yet, count a retry
 * and check again; 3: sent from another phone (note 11); 4: the code timed out (note 10).
 */
final class CheckVerifyResponse implements HttpCallback {
	private FindPasswordDialog owner;
	CheckVerifyResponse(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void response(boolean success, HttpResult result, String error) {
		if (success) {
			try {
				ResetPasswordResult check = (ResetPasswordResult) ProtocolCodec.decodeSection(result.getBody(),
						ApiConstants.checkVerifyResult, new ResponseHolder());
				if (check != null) {
					Logger.log("checkPhoneVerifyResult: #result=" + check.code + " #retry=" + FindPasswordDialog.retryCount);
					if (check.code == 1) {
						this.owner.postMessage(0, null);
						return;
					} else if (check.code == 0) {
						FindPasswordDialog.retryCount++;
						this.owner.postMessage(16, null);
						return;
					} else if (check.code == 3) {
						this.owner.postMessage(4, Integer.valueOf(11));
						return;
					} else if (check.code == 4) {
						this.owner.postMessage(4, Integer.valueOf(10));
						return;
					}
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
		this.owner.postMessage(null != error && error.equals("networkerror") ? 2 : 1, null);
	}
}
