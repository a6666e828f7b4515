/*
 * Shows a form for a new password, carrying the SMS code handed over by the previous step. The
 * reset button checks the password locally, then sends account, code and password as a
 * resetPasswordAction request. response decodes the resetPasswordResult section; on code 0 it
 * stores the password and switches to UserLoginDialog. The back button and the Back key both go to
 * UserLoginDialog without resetting.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.net.ProtocolException;

/**
 * Phone path, last step: the server got the SMS code from the bound phone, so the user sets a new
 * password for the account; the verified code goes with it. Success opens UserLoginDialog.
 */
public final class SmsCodeDialog extends Dialog implements View.OnClickListener, HttpCallback {
	private final Context context;
	private final String code;
	private final String account;
	EditText newPasswordInput;
	TextView errorText;

	public SmsCodeDialog(Context context, String code, String account) {
		super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
		setCanceledOnTouchOutside(false);
		// With default cancelling off, the Back key would do nothing, so onKeyDown supplies the
		// Back navigation.
		setCancelable(false);
		this.context = context;
		this.code = code;
		this.account = account;
		// requestFeature must come before any content is set, and that happens later, in onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	private int getResId(String name) {
		return ResourceUtil.getViewId(getContext(), name);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_phone_reset_pwd"), null);
		((TextView) view.findViewById(getResId("prompt_text"))).setText(
				String.format(ResourceUtil.getStringResource(context, "sf_phone_reset_pwd"), account));
		newPasswordInput = (EditText) view.findViewById(getResId("new_password_input"));
		errorText = (TextView) view.findViewById(getResId("invalid_new_password"));
		view.findViewById(getResId("btn_reset_pwd")).setOnClickListener(this);
		view.findViewById(getResId("btn_back")).setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public final void onClick(View view) {
		// Any other click comes from btn_reset_pwd, the only other view given this listener.
		if (view.getId() == getResId("btn_back")) {
			backToLogin();
			return;
		}
		String password = newPasswordInput.getText().toString();
		if (!CryptoConfig.isValidPassword(password)) {
			// An empty entry gets the "forgot password" text; any other rejected entry gets the
			// invalid-password text.
			errorText.setText(ResourceUtil.getStringResource(context,
					password.isEmpty() ? "sf_forget_passwd_error" : "sf_invalid_passwd"));
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		// INVISIBLE rather than GONE keeps the form's height steady.
		errorText.setVisibility(View.INVISIBLE);
		ParamRequest request = new ParamRequest(ApiConstants.resetPasswordAction, account, code, password);
		// The reply arrives later in response below, decoded from the resetPasswordResult section.
		new GameServiceRequest().send(context, 5, request, ApiConstants.resetPasswordAction,
				ApiConstants.resetPasswordResult, this);
	}

	/**
	 * Section resetPasswordResult (int code, str msg): 0 sets the password, anything else shows
	 * the reset error.
	 */
	@Override
	public final void response(boolean success, HttpResult result, String error) {
		if (success) {
			try {
				ResetPasswordResult reset = (ResetPasswordResult) ProtocolCodec.decodeSection(result.getBody(),
						ApiConstants.resetPasswordResult, new ResponseHolder());
				if (reset != null && reset.code == 0) {
					UserInfo.setPassword(newPasswordInput.getText().toString());
					dismiss();
					new UserLoginDialog(context, account).show();
					return;
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		}
		// Reached on a transport failure, an unreadable reply or a nonzero code; only
		// "networkerror" picks the network text. The form stays open so the user can try again.
		Toast.makeText(context, ResourceUtil.getStringResource(context,
				null != error && error.equals("networkerror") ? "sf_network_error" : "sf_reset_psw_error"),
				Toast.LENGTH_LONG).show();
	}

	private void backToLogin() {
		dismiss();
		new UserLoginDialog(context, account).show();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 makes a held key navigate once, not on every repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backToLogin();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
