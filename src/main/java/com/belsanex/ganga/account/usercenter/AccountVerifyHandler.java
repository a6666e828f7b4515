/*
 * Turns AccountVerifyDialog results into UI actions on the handler's thread. Message 1 chooses the
 * recovery path named in obj, 2 shows an account-verify error toast, and 3 shows a network error
 * toast. For email it sends an EMAIL_VERIFY_CODE request with the current input and hands the
 * reply to EmailVerifyCallback. For phone and other it closes the dialog and opens the matching
 * dialog with the original username.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**处理需要显示Toast的各种消息
 *
 */
final class AccountVerifyHandler extends Handler {
	private AccountVerifyDialog dialog;
	AccountVerifyHandler(AccountVerifyDialog dialog){
		this.dialog=dialog;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			{
				String bindWay = (String) msg.obj;// 验证方式
				// obj must be a non-null String here; values other than email, phone and other do
				// nothing.
				if(bindWay.equals("email")) {		// 通过邮箱验证
					// 从输入框中获取到用户名信息并请求校验
					String username = dialog.accountInput.getText()
							.toString();
					
					ParamRequest paramRequest = new ParamRequest(ApiConstants.EMAIL_VERIFY_CODE, username, 2);
					GameServiceRequest request = new GameServiceRequest();
					request.send(dialog.context, 5, paramRequest, ApiConstants.EMAIL_VERIFY_CODE, ApiConstants.EMAIL_VERIFY_TYPE, new EmailVerifyCallback(dialog));
				} else if(bindWay.equals("phone")) {						// 通过手机验证
					dialog.dismiss();
					FindPasswordDialog findPasswordDialog =new FindPasswordDialog(dialog.getContext(),dialog.username);
					findPasswordDialog.show();
				} else if(bindWay.equals("other")) {						// 通过其他方式找回
					dialog.dismiss();
					FindPasswordByOthersDialog infoDialog=new FindPasswordByOthersDialog(dialog.getContext(),dialog.username);
					infoDialog.show();
				}
				break;
			}
			
		case 2:{	//账号验证失败
			Toast verifyErrorToast=Toast.makeText(dialog.context,  ResourceUtil.getStringResource(dialog.context,"sf_account_verify_error"), Toast.LENGTH_LONG);
			verifyErrorToast.show();
			break;
		}
		case 3:{	//网络错误
			Toast networkErrorToast=Toast.makeText(dialog.context,  ResourceUtil.getStringResource(dialog.context,"sf_network_error"), Toast.LENGTH_LONG);
			networkErrorToast.show();
		}
		}
	}

}
