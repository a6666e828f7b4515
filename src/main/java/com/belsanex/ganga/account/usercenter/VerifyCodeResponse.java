package com.belsanex.ganga.account.usercenter;

import java.net.ProtocolException;

/**
 * Reply to the SMS code request (raw): section verifyCodeResult = int result, str smschannel,
 * str codes. On 0 the code is sent by SMS from the first usable SIM to smschannel; without a SIM
 * or a valid one, note 13 or 14 is shown.
 */
final class VerifyCodeResponse implements HttpCallback {
	private FindPasswordDialog owner;
	VerifyCodeResponse(FindPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void response(boolean success, HttpResult result, String error) {
		if (success) {
			try {
				RequestBody payload = (RequestBody) ProtocolCodec.decodeSection(result.getBody(),
						ApiConstants.verifyCodeResult, new ProtocolSpec() {
							@Override
							public Object read(RequestBody in) {
								return in;
							}
						});
				if (payload != null) {
					int code = payload.readInt();
					String smsChannel = payload.readString(2);
					String codes = payload.readString(2);
					Logger.log("getVerifyCode: #result=" + code + " #smschannel=" + smsChannel + " #codes=" + codes);
					if (code == 0) {
						this.owner.smsChannel = smsChannel;
						this.owner.code = codes;
						this.owner.stopped = false;
						sendSms();
						return;
					}
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
		this.owner.postMessage(null != error && error.equals("networkerror") ? 2 : 1, null);
	}

	private void sendSms() {
		if (!DebugLogger.hasSim(this.owner.context)) {
			this.owner.postMessage(13, null);
			return;
		}
		int slot = 0;
		if (!DebugLogger.isFirstSimValid()) {
			if (!DebugLogger.isDualMode() || !DebugLogger.isSecondSimValid()) {
				this.owner.postMessage(14, null);
				return;
			}
			slot = 1;
		}
		CryptoConfig.showLoading(this.owner.context, "手机验证中...");
		SmsHelper.send(this.owner.context, this.owner.smsChannel, this.owner.code, this.owner.phoneVerifier,
				25 * 1000, slot, 1);
	}
}
