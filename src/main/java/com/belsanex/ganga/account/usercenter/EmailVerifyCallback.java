/*
 * Handles the reply to the email verification sent from AccountVerifyHandler. On code 0 it stores
 * the returned time as the dialog's mode and replaces the dialog with FindAndSetPasswordDialog for
 * the entered account. Codes 2 and 3 show an inline error under the input and keep the dialog
 * open. Every other outcome posts message 3 for a network failure, or 2 for any other failure, to
 * the dialog's handler.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Message;
import android.view.View;

import java.net.ProtocolException;

/**
 * 通过邮箱验证回调 处理邮箱与用户名的匹配的结果
 */
final class EmailVerifyCallback implements HttpCallback {
	private AccountVerifyDialog dialog;

	EmailVerifyCallback(AccountVerifyDialog dialog) {
		this.dialog = dialog;
	}
	
	
	
	@Override
	public final void response(boolean success, HttpResult httpResult,
			String error) {
		
		if (success) {
			
			EmailVerifyResponseHolder spec = new EmailVerifyResponseHolder();
			ProtocolCodec codec = new ProtocolCodec();
			codec.register(ApiConstants.EMAIL_VERIFY_TYPE,
					spec);
			try {
				
				// A ProtocolException from decoding is only printed, and the reply is then treated
				// as a verify failure below.
				ParsedResponse parsedResponse = codec.decode(httpResult.getBytes());
				
				if (parsedResponse != null) {
					EmailVerifyResponse response = (EmailVerifyResponse) parsedResponse.get(ApiConstants.EMAIL_VERIFY_TYPE);
					
					if (response != null) {
						Logger.log("emailVeryfyReq: #result="
								+ response.code + " #time="
								+ response.time);
						
						DebugLogger.log("emailVeryfyReq: #result="
								+ response.code + " #time="
								+ response.time);
						if (response.code == 0) {
							
							// 若验证成功跳转到找回界面
							dialog.mode = response.time;
		
							dialog.dismiss();
							FindAndSetPasswordDialog findDialog = new FindAndSetPasswordDialog(
									dialog.getContext(), dialog.mode,
									 dialog.accountInput.getText()
											.toString());
							findDialog.show();
							return;
							
						} else if (response.code == 2) {
							
							// 若未绑定账号与服务器返回的邮箱不同
							dialog.errorText.setText(ResourceUtil.getStringResource(dialog.context,"sf_unbind_email_error"));
							dialog.errorText.setVisibility(View.VISIBLE);
							return;
							
						} else if (response.code == 3) {
							
							// 若邮箱格式输入有误
							dialog.errorText.setText(ResourceUtil.getStringResource(dialog.context,"sf_invalid_email"));
							dialog.errorText.setVisibility(View.VISIBLE);
							return;
						}
					}
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
		
		// Only the exact text networkerror, which CommonHttpRequest passes for a canceled, stopped
		// or failed task, leads to the network toast; unknown codes and decode failures get the
		// verify error.
		if (error != null && error.equals("networkerror")) { // 处理异常
			Message networkError = new Message();
			networkError.what = 3;
			networkError.obj = "";
			dialog.handler.sendMessage(networkError);
		} else {
			Message accountVerifyError = new Message();// 处理固定返回的错误
			accountVerifyError.what = 2;
			accountVerifyError.obj = "";
			dialog.handler.sendMessage(accountVerifyError);
		}

	}

}
