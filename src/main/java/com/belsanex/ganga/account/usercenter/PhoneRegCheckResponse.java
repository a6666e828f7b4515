/*
 * Handles one reply of the phone-registration check that UserLoginDialog polls. The body is parsed
 * with holders for the check result and user info. Result 1 logs in with the returned credentials.
 * Result 0 schedules another check after 2000 ms through PhoneRegRetryTask. Result 3 with a
 * user-info code of 0 stores the session in UserInfo and sends message 1. Every other outcome ends
 * the polling, including a failed request, a parse error or result 3 without valid user info: the
 * counter is reset, the manager stopped, phoneCheckDone set, and message 3 or 5 sent.
 */
package com.belsanex.ganga.account.usercenter;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.net.ProtocolException;

final class PhoneRegCheckResponse implements HttpCallback {
	final UserLoginDialog owner;
	PhoneRegCheckResponse(final UserLoginDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void response(boolean success, HttpResult result, String error) {
		String msg = "";
        if (success) {
        	ProtocolCodec codec = new ProtocolCodec();
			SmsCheckResponseHolder smsCheckHolder = new SmsCheckResponseHolder();
			codec.register(ApiConstants.checkPhoneRegAction, smsCheckHolder);
			UserInfoHolder holder = new UserInfoHolder();
			codec.register(ApiConstants.userInfoResult, holder);
			try {
				ParsedResponse response = codec.parse(result.getBody());
				if (response != null) {
					SmsCheckResponse smsResult = (SmsCheckResponse)response.get(ApiConstants.checkPhoneRegAction);
					if (null != smsResult) {
						Logger.log("checkPhoneRegResult: #result="+smsResult.result+" #phone="+smsResult.phone
								+" #username="+smsResult.username+" #password=***"+" #msg="+smsResult.msg);
						DebugLogger.log("checkPhoneRegResult: #result="+smsResult.result+" #phone="+smsResult.phone
								+" #username="+smsResult.username+" #password=***"+" #msg="+smsResult.msg);
						// Kept so the failure path can pass the server message to sendMessage(5, msg).
						msg = smsResult.msg;
						if (smsResult.result == 1) {  //验证成功
							// phoneCheckDone is set on every path that ends polling but not on the
							// retry path.
							this.owner.phoneCheckDone = true;
							PhoneVerifyManager.getInstance().stop();
							UserLoginDialog.passwordPending = true;
							UserInfo.setUserName(smsResult.username);
							UserInfo.setPassword(smsResult.password);
							this.owner.userLogin(smsResult.username, smsResult.password);
							return;
						} else if (smsResult.result == 0) {//结果还未返回，继续尝试获取
							// Grows by one per pending reply, so the third pending reply makes it
							// 3. Here it returns to 0 only when polling ends without success.
							++UserLoginDialog.phoneCheckCount;
							Logger.log("checkPhoneRegResult: looperIndex=" + UserLoginDialog.phoneCheckCount);
							//延时 2秒左右
							PhoneRegRetryTask task = new PhoneRegRetryTask(this);
							PhoneVerifyManager.getInstance().postDelayed(task, 2000);
							return;
						} else if (smsResult.result == 3) {
							UserInfoResponse userInfoResponse = (UserInfoResponse) response.get(ApiConstants.userInfoResult);
							if (userInfoResponse != null && userInfoResponse.code == 0) {
								UserInfo.setSessionId(userInfoResponse.sessionId);
								UserInfo.setUserId(userInfoResponse.userId);
								UserInfo.setNickName(userInfoResponse.nickName);
								UserInfo.setRegState(userInfoResponse.regState);
								UserInfo.setSex(userInfoResponse.sex);
								UserInfo.setAge(userInfoResponse.age);
								UserInfo.setUserName(userInfoResponse.userName);
								this.owner.sendMessage(1, "");
								return;
							}
						}
					}
				}
			} catch (ProtocolException e) {
				Logger.log(e);
				e.printStackTrace();
			}        	
        }
        
        // A network error sends 3 with no text. Anything else sends 5 with the server's msg, which
        // stays empty if the check result was missing or could not be parsed.
        if (null != error && error.equals("networkerror")) {
	        UserLoginDialog.phoneCheckCount = 0;
	        PhoneVerifyManager.getInstance().stop();
			this.owner.phoneCheckDone = true;
            owner.sendMessage(3, "");
        } else {
	        UserLoginDialog.phoneCheckCount = 0;
	        PhoneVerifyManager.getInstance().stop();
			this.owner.phoneCheckDone = true;
			this.owner.sendMessage(5, msg);
        }
	}

}
