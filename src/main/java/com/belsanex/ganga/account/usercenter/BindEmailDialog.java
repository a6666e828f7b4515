/*
 * Collects an email address and a verification code and binds the email to the current account.
 * The get-code button asks the server to mail a code through requestEmailCode, and the bind button
 * submits both fields through bindEmail. Each reply comes back through a callback that calls
 * sendMessage, and BindEmailHandler then shows the matching toast or closes the dialog. A
 * countdown timer held in pendingRequest, if set, is cancelled whenever the dialog is dismissed,
 * including by the back key.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 绑定邮箱界面
 */
public final class BindEmailDialog extends Dialog {
	
	Activity activity;// 上下文
	EditText accountInput;// 邮箱输入框
	EditText codeInput;// 验证码输入框
	Button getCodeButton;// 获取验证码按钮
	int countdown = 0;// 倒计时时间
	boolean verifying = false;// 验证数据输入
	Handler handler = new BindEmailHandler(this);
	VerifyCodeCountdownTimer pendingRequest;// 倒计时对象
	private TextView promptText;

	public BindEmailDialog(Activity activity) {

		super(activity, ResourceUtil.getStyleId(activity,"sf_dialog_style"));
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.activity = activity;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	private int getResourceId(String key) {
		// The Dialog constructor sets no owner activity: the caller sets it before show().
		return ResourceUtil.getViewId(getOwnerActivity(), key);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View bindEmailView = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(),"belsanex_bind_email"),
				null);
		accountInput = (EditText) bindEmailView
				.findViewById(getResourceId("account_input"));
		accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		accountInput.setHint(ResourceUtil.getStringResource(activity,"sf_email_hint"));

		codeInput = (EditText) bindEmailView.findViewById(getResourceId("code_input"));

		getCodeButton = (Button) bindEmailView.findViewById(getResourceId("btn_get_code"));
		promptText = (TextView) bindEmailView
				.findViewById(getResourceId("prompt_text"));
		promptText.setText(ResourceUtil.getStringResource(activity,"sf_bind_email_prompt"));

		getCodeButton.setOnClickListener(new GetCodeListener(
				BindEmailDialog.this));
		View bindButton = bindEmailView.findViewById(getResourceId("btn_bind"));
		bindButton.setOnClickListener(new BindButtonListener(BindEmailDialog.this));

		setContentView(bindEmailView);
	}

	/**
	 * 请求发送邮箱验证码
	 */
	static void requestEmailCode(BindEmailDialog dialog) {
		// The trimmed email is sent with mode 1, whereas AccountVerifyHandler sends the same
		// request code with mode 2 and the untrimmed account.
		ParamRequest paramRequest = new ParamRequest(ApiConstants.EMAIL_VERIFY_CODE,
				dialog.accountInput.getText().toString().trim(), 1);
		GameServiceRequest request = new GameServiceRequest();
		request.send(dialog.activity, 5, paramRequest, ApiConstants.EMAIL_VERIFY_CODE,
				ApiConstants.EMAIL_VERIFY_TYPE, new GetEmailCodeCallback(dialog));
	}

	/**
	 * 提交邮箱和验证码进行绑定
	 */
	static void bindEmail(BindEmailDialog dialog) {
		// The shared ResourceUtil instance and a listener bound to this dialog go to
		// BindEmailCallback, together with the email that was sent.
		ResourceUtil util = ResourceUtil.getInstance();
		Activity activity = dialog.activity;
		String email = dialog.accountInput.getText().toString().trim();
		String code = dialog.codeInput.getText().toString().trim();
		BindEmailResultListener listener = new BindEmailResultListener(dialog);
		Logger.log("bindEmail:" + email);
		UntypedRequest params = new UntypedRequest();
		params.add(email, 2);
		params.add(code, 2);
		GameServiceRequest request = new GameServiceRequest();
		request.send(activity, 2, params, ApiConstants.BIND_EMAIL_CODE, ApiConstants.BIND_EMAIL_TYPE,
				new BindEmailCallback(util, listener, email));
	}

	/**
	 * Static so that listeners and callbacks holding only the dialog can post to its handler; what
	 * must be one of the codes BindEmailHandler switches on, and other codes are ignored.
	 */
	static void sendMessage(BindEmailDialog dialog, int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		dialog.handler.sendMessage(message);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Goes through the overridden dismiss below, so the countdown is stopped as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
	}
}
