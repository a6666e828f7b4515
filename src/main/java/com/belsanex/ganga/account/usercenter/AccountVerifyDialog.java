/*
 * Shows a dialog that cannot be cancelled, where the user enters an account to verify before
 * recovering a password. onCreate inflates the layout and wires the back, verify and clear buttons
 * and a text watcher, each holding this dialog. It also pre-fills the input with the username
 * passed in. Results reach the UI through sendMessage, which posts to the AccountVerifyHandler
 * owned by the dialog; that handler and the callbacks read the dialog's fields directly.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 账号验证界面
 */
public final class AccountVerifyDialog extends Dialog {
	String username = "";// 用户名
	Context context;// 上下文
	ImageView clearButton;
	EditText accountInput;// 用户名输入框
	/**
	 * Created in a field initializer, so it binds to the Looper of the thread that constructs the
	 * dialog, and messages from sendMessage are handled there.
	 */
	Handler handler = new AccountVerifyHandler(this);
	TextView errorText;
	/**
	 * Set by EmailVerifyCallback from the server's time value just before FindAndSetPasswordDialog
	 * is opened with it.
	 */
	int mode;

	public AccountVerifyDialog(Context context,Object username) {
		super(context, ResourceUtil.getStyleId(context,"sf_dialog_style"));
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.context = context;
		// Callers must pass a non-null String: the cast fails for other types, and onCreate calls
		// equals on this field.
		this.username = (String) username;
		// requestFeature must run before any content is set, so it is done here rather than after
		// setContentView in onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	static void sendMessage(AccountVerifyDialog dialog, int what, String obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		dialog.handler.sendMessage(message);
	}

	private int getResourceId(String key) {
		return ResourceUtil.getViewId(getContext(), key);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View accountVerifyView = inflater.inflate(
				ResourceUtil.getLayoutId(getContext(),"belsanex_account_verify"), null);
		View backBtn = accountVerifyView
				.findViewById(getResourceId("btn_back"));
		
		backBtn.setOnClickListener(new BackButtonListener(AccountVerifyDialog.this));
		View verifyButton = accountVerifyView
				.findViewById(getResourceId("btn_identity_verify"));
		
		verifyButton
				.setOnClickListener(new VerifyButtonListener(AccountVerifyDialog.this));
		setContentView(accountVerifyView);

		errorText = (TextView) accountVerifyView
				.findViewById(getResourceId("invalid_username"));
		clearButton = (ImageView) accountVerifyView
				.findViewById(getResourceId("clear_account"));
		clearButton
				.setOnClickListener(new ClearAccountListener(AccountVerifyDialog.this));
		
		// 获取到输入框对象
		accountInput = (EditText) accountVerifyView
				.findViewById(getResourceId("account_input"));
		
		// 设置输入框获取焦点
		accountInput.setFocusableInTouchMode(true);

		// An empty username leaves the input as it was inflated.
		if (!username.equals("")) {
			accountInput.setText(username);
		}
		// The watcher is attached after pre-filling, so the setText above does not trigger it.
		accountInput
				.addTextChangedListener(new AccountTextWatcher(
						AccountVerifyDialog.this));
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens UserLoginDialog with the username passed in, not the edited input. Checking for
		// repeat count 0 means holding the key opens only one dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismiss();
			UserLoginDialog loginDlg = new UserLoginDialog(getContext(),username);
			loginDlg.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
