/*
 * Shows a form with old, new and confirmed password fields, checks the new password's format and
 * that both new entries match, and then asks ResourceUtil's shared instance to change the
 * password. The reply comes back through a RequestCallback and is turned into a status code.
 * sendMessage posts that code to mHandler, which shows a toast for each status. On success the
 * handler sets the activity result to CHANGE_PWD_SUCCESS and closes the screen. Each field has a
 * clear icon that is visible only while the field holds text.
 */
package com.belsanex.ganga.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsanex.ganga.account.usercenter.RequestCallback;
import com.belsanex.ganga.account.usercenter.ResourceUtil;

public class ChangePasswordActivity extends Activity{
	/**
	 * Public because it is also the activity result code that UserCenterActivity compares in
	 * onActivityResult; the other status codes only travel between the callback and mHandler.
	 */
	public static final int CHANGE_PWD_SUCCESS = 1;
	private static final int CHANGE_PWD_FAIL = 2;
	private static final int CHANGE_PWD_ERROR = 3;
	private static final int OLD_PWD_ERROR = 4;
	private static final int PWD_INVALID_ERROR = 5;
	private static final int NETWORK_ERROR = 6;
	
	/**
	 * Resolves a view id from its resource name at run time through ResourceUtil; every
	 * findViewById call in onCreate goes through this lookup.
	 */
	protected int getResourceId(String name){
		return ResourceUtil.getViewId(this, name);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into a local so its views can be found and wired before
		// setContentView at the end attaches it.
		View layout = View.inflate(this, ResourceUtil.getLayoutId(this, "belsanex_change_password"), null);
		layout.findViewById(getResourceId("btn_back")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ChangePasswordActivity.this.finish();
			}
		});
		layout.findViewById(getResourceId("btn_save_password")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The format check runs before the match check, so a badly formed password reports
				// the format error even when the confirmation also differs.
				String password = mNewPasswdInput.getText().toString();
				// The new password must be 6 to 30 characters, each an
				// ASCII letter, digit or underscore. For example "abc_12" passes, while "abc12"
				// (too short) and "abc-123" (bad character) fail. The old password is not checked
				// here.
				if (!password.matches("^[0-9a-zA-Z_]{6,30}$")) {
					ChangePasswordActivity.this.sendMessage(PWD_INVALID_ERROR);
					return;
				}
				String repasswd = mConfirmedPasswdInput.getText().toString();
				if (!password.equals(repasswd)) {
					// A mismatch is shown straight away as a toast rather than through mHandler,
					// and no request is sent.
					Toast.makeText(ChangePasswordActivity.this, ResourceUtil.getStringResource(ChangePasswordActivity.this, "sf_repeat_password_error"), Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached only when the new password passes the pattern and equals the
				// confirmation.
				ChangePasswordActivity.this.modifyPassword();
			}
		});
		// These fields are assigned here, after the save listener above was created; that listener
		// reads them only when clicked, by which point onCreate has finished.
		mOldPasswdInput = ((EditText) layout.findViewById(getResourceId("old_password_input")));
		mOldClearPasswd = ((ImageView) layout.findViewById(getResourceId("clear_old_password")));
		mOldClearPasswd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting the text to null leaves the field empty, so afterTextChanged runs with
				// an empty value and hides this icon again.
				mOldPasswdInput.setText(null);
			}
		});
		mOldPasswdInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the field is non-empty; INVISIBLE rather than
				// GONE keeps its space, so the field does not shift as the icon appears.
				if (s.toString().equals("")) {
					mOldClearPasswd.setVisibility(View.INVISIBLE);
				} else {
					mOldClearPasswd.setVisibility(View.VISIBLE);
				}
			}
		});
		mNewPasswdInput = ((EditText) layout.findViewById(getResourceId("new_password_input")));
		mNewClearPasswd = ((ImageView) layout.findViewById(getResourceId("clear_new_password")));
		mNewClearPasswd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mNewPasswdInput.setText(null);
			}
		});
		mNewPasswdInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					mNewClearPasswd.setVisibility(View.INVISIBLE);
				} else {
					mNewClearPasswd.setVisibility(View.VISIBLE);
				}
			}
		});
		mConfirmedPasswdInput = ((EditText) layout.findViewById(getResourceId("confirmed_password_input")));
		mConfirmedClearPasswd = ((ImageView) layout.findViewById(getResourceId("clear_confirmed_password")));
		mConfirmedClearPasswd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mConfirmedPasswdInput.setText(null);
			}
		});
		mConfirmedPasswdInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					mConfirmedClearPasswd.setVisibility(View.INVISIBLE);
				} else {
					mConfirmedClearPasswd.setVisibility(View.VISIBLE);
				}
			}
		});
		setContentView(layout);
	}
	/**
	 * Each field is set once in onCreate and then read by the click handlers and by
	 * modifyPassword.
	 */
	EditText mOldPasswdInput;
	ImageView mOldClearPasswd;
	EditText mNewPasswdInput;
	ImageView mNewClearPasswd;
	EditText mConfirmedPasswdInput;
	ImageView mConfirmedClearPasswd;
	
	/**
	 * Sends the old and new passwords and maps the reply. Code 1 is success, -2 becomes
	 * OLD_PWD_ERROR and any other code becomes CHANGE_PWD_FAIL. A
	 * "networkerror" reply means the request itself failed and is reported as NETWORK_ERROR.
	 */
	final void modifyPassword() {
		// Both passwords are read from the fields at call time; the confirmation field is not
		// sent.
		ResourceUtil.getInstance().setPassword(this, 
												1,
												mOldPasswdInput.getText().toString(), 
												mNewPasswdInput.getText().toString(),
				new RequestCallback() {
					public void RequestResult(boolean result, Object data) {
						// A failed result whose data is anything other than "networkerror" also
						// enters this branch. For example, result false with data "failed" gives
						// ret -1 and CHANGE_PWD_FAIL, while result false with data "initpasswd"
						// gives -2 and OLD_PWD_ERROR.
						if (result || !"networkerror".equals(data)) {
							// The reply is "success", "initpasswd" (the old password is wrong) or
							// "failed"; it is turned into the status code below.
							int ret = result ? 1 : "initpasswd".equals(data) ? -2 : -1;
							if (ret == 1) {
								ChangePasswordActivity.this.sendMessage(ChangePasswordActivity.CHANGE_PWD_SUCCESS);
							} else if (ret == 0) {
								ChangePasswordActivity.this.sendMessage(ChangePasswordActivity.CHANGE_PWD_ERROR);
							} else if (ret == -2) {
								ChangePasswordActivity.this.sendMessage(ChangePasswordActivity.OLD_PWD_ERROR);
							} else {
								ChangePasswordActivity.this.sendMessage(ChangePasswordActivity.CHANGE_PWD_FAIL);
							}
						} else {
							ChangePasswordActivity.this.sendMessage(ChangePasswordActivity.NETWORK_ERROR);
						}
					}
				});
	}
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it, which
	 * is the main thread while the activity is constructed. The toasts and finish below therefore
	 * run on the UI thread whichever thread the callback uses.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_PWD_SUCCESS:
				Toast.makeText(ChangePasswordActivity.this, ResourceUtil.getStringResource(ChangePasswordActivity.this, "sf_change_psw_success"), Toast.LENGTH_LONG).show();
				// The result is set before finish so that the caller's onActivityResult receives
				// it.
				ChangePasswordActivity.this.setResult(CHANGE_PWD_SUCCESS);
				ChangePasswordActivity.this.finish();
				break;
			case CHANGE_PWD_FAIL:
				Toast.makeText(ChangePasswordActivity.this, ResourceUtil.getStringResource(ChangePasswordActivity.this, "sf_change_psw_failed"), Toast.LENGTH_LONG).show();
				break;
			case CHANGE_PWD_ERROR:
				Toast.makeText(ChangePasswordActivity.this, ResourceUtil.getStringResource(ChangePasswordActivity.this, "sf_change_psw_error"), Toast.LENGTH_LONG).show();
				break;
			case OLD_PWD_ERROR:
				Toast.makeText(ChangePasswordActivity.this, ResourceUtil.getStringResource(ChangePasswordActivity.this, "sf_old_psw_error"), Toast.LENGTH_LONG).show();
				break;
			case PWD_INVALID_ERROR:
				Toast.makeText(ChangePasswordActivity.this, ResourceUtil.getStringResource(ChangePasswordActivity.this, "sf_invalid_passwd"), Toast.LENGTH_LONG).show();
				break;
			case NETWORK_ERROR:
				Toast.makeText(ChangePasswordActivity.this, ResourceUtil.getStringResource(ChangePasswordActivity.this, "sf_network_error"), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * Wraps a status code in a new Message and queues it on mHandler; both the validation path and
	 * the request callback report through here.
	 */
	final void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		mHandler.sendMessage(msg);
	}
}
