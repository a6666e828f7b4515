/*
 * Maps BindEmailDialog result codes to UI feedback on the handler's thread. Code 1 closes the
 * dialog and shows success, 2 shows the error text carried in obj, and 3, 5, 6 and 7 show fixed
 * invalid-email, wrong-code, code-timeout and network messages. Any code not listed, such as 4, is
 * ignored.
 */
package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 绑定邮箱结果进行不同的提示
 */
final class BindEmailHandler extends Handler {
	private BindEmailDialog dialog;

	BindEmailHandler(BindEmailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 绑定邮箱成功
			// Dismissing first is fine here because the toast is built on the activity, not on the
			// dialog.
			this.dialog.dismiss();
			Toast bindSuccess = Toast.makeText(dialog.activity,
					ResourceUtil.getStringResource(dialog.activity,"sf_bind_success"), Toast.LENGTH_LONG);
			bindSuccess.show();
			break;
		case 7:// 网络异常
			Toast networkError = Toast.makeText(dialog.activity,
					ResourceUtil.getStringResource(dialog.activity,"sf_network_error"), Toast.LENGTH_LONG);
			networkError.show();
			break;
		case 2:// 绑定邮箱失败
			// obj may be any object or null: a null obj or an empty string falls back to the
			// built-in text below, while a non-empty message is shown as is.
			String errorText = msg.obj == null ? null : String.valueOf(msg.obj);
			if (errorText == null || errorText.isEmpty()) {
				errorText = "\u7ed1\u5b9a\u90ae\u7bb1\u5931\u8d25";
			}
			Toast bindError = Toast.makeText(dialog.activity, errorText, Toast.LENGTH_LONG);
			bindError.show();
			break;
		case 3:// 邮箱输入错误
			Toast emailError = Toast.makeText(dialog.activity,
					ResourceUtil.getStringResource(dialog.activity,"sf_invalid_email"), Toast.LENGTH_LONG);
			emailError.show();
			break;
		case 6:// 获取验证码超时
			Toast waitCodeError = Toast.makeText(dialog.activity,
					ResourceUtil.getStringResource(dialog.activity,"sf_code_timeout"),
					Toast.LENGTH_LONG);
			waitCodeError.show();
			break;
		case 5:// 验证码错误
			Toast codeError = Toast.makeText(dialog.activity,
					ResourceUtil.getStringResource(dialog.activity,"sf_verify_code_error"), Toast.LENGTH_LONG);
			codeError.show();
			break;
		}
	}
}
