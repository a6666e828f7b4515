/*
 * Shows whether the current user has a phone number and an email bound, and lets them bind or
 * unbind each one. onCreate fills both rows from UserInfo's state bits, and getUserInfo redraws
 * them whenever the server answers. Phone binding asks the server for an SMS channel and code,
 * sends that SMS through SmsHelper, and then polls checkBindPhoneResult on the Dispatcher every
 * CHECK_PHONE_REG_INTERVAL ms. Phone unbinding polls checkUnbindPhoneResult the same way. Results
 * from every callback go through sendMessage to mHandler, which shows a toast or a phoneVerifyFail
 * dialog. Polling state (looperIndex, endCheckBindPhone, code) is shared by all these paths.
 */
package com.belsanex.ganga.usercenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.ganga.usercenter.info.UserInfo;
import com.belsanex.ganga.account.usercenter.ApiConstants;
import com.belsanex.ganga.account.usercenter.BindEmailDialog;
import com.belsanex.ganga.account.usercenter.BindPhoneCallback;
import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.account.usercenter.DebugLogger;
import com.belsanex.ganga.account.usercenter.Dispatcher;
import com.belsanex.ganga.account.usercenter.GameServiceRequest;
import com.belsanex.ganga.account.usercenter.HttpCallback;
import com.belsanex.ganga.account.usercenter.HttpResult;
import com.belsanex.ganga.account.usercenter.Logger;
import com.belsanex.ganga.account.usercenter.ParamRequest;
import com.belsanex.ganga.account.usercenter.PhoneVerifier;
import com.belsanex.ganga.account.usercenter.PhoneVerifyNoteDialog;
import com.belsanex.ganga.account.usercenter.RequestCallback;
import com.belsanex.ganga.account.usercenter.UntypedRequest;
import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.SmsHelper;
import com.belsanex.ganga.account.usercenter.UnbindCallback;
import com.belsanex.ganga.account.usercenter.UnbindEmailDialog;
import com.belsanex.ganga.account.usercenter.UnbindPhoneCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindingActivity extends Activity {

	/**
	 * Static so the anonymous callbacks can reach the views as
	 * AccountBindingActivity.bindEmailButton and so on. Each onCreate overwrites all four with the
	 * views of the newest instance.
	 */
	static Button bindEmailButton;

	static TextView bindEmailText;

	static Button bindPhoneButton;

	static TextView bindPhoneText;

	/**
	 * Values for Message.what that are handled in mHandler.handleMessage.
	 */
	private static final int BIND_PHONE_SUCCESS = 1;
	private static final int BIND_PHONE_FAIL = 2;
	private static final int UNBIND_SUCCESS = 3;
	private static final int UNBIND_FAIL = 4;
	private static final int NETWORK_ERROR = 5;
	private static final int CHECK_BIND_RESULT_ERORR = 6;
	/**
	 * Failure kinds used as phoneVerifyFail types. Codes 10 to 12 travel as the Integer obj of a
	 * CHECK_BIND_RESULT_ERORR message; 13 to 16 are also used directly as Message.what values.
	 */
	private final int CODE_TIMEOUT_ERROR = 10;
	private final int POLLING_ERROR = 12;
	private final int PHONE_BOUND_ERROR = 11;
	private final int NO_SIM_ERROR = 13;
	private final int SIM_INVALID = 14;
	private final int SIM_SEND_SMS_FAIL = 15;
	private final int SIM_SEND_SMS_SUCCESS = 16;

	
	/**
	 * phoneVerifyFail type whose dialog, when dismissed, starts checkUnbindPhoneResult instead of
	 * refreshing user info.
	 */
	private final int UNBIND_PHONE = 17;
	/**
	 * Poll cap checked as looperIndex > 10. Starting from 0, requests are made at indexes 0
	 * through 10, so up to 11 checks, about 33 s of delays, run before giving up.
	 */
	private final int ACCESS_SERVER_TIMES_MAX = 10;
	/**
	 * Delay in milliseconds before the first check after the SMS is sent and between later polls.
	 */
	private final int CHECK_PHONE_REG_INTERVAL = 3000;
	/**
	 * Set from the bindPhone response and reused in each phoneVerifyFail payload.
	 */
	String smsChannel;
	/**
	 * Set by the bindPhone response, overwritten by each check response, and passed to the next
	 * poll.
	 */
	String code;
	/**
	 * Filled from the check response; phoneVerifyFail masks it in the PHONE_BOUND_ERROR message.
	 */
	String boundPhone = null;
	/**
	 * Once true, both check methods return without a request, which ends a polling chain.
	 * bindPhone, unbindPhone and UNBIND_SUCCESS reset it to false.
	 */
	boolean endCheckBindPhone = false;
	boolean cancelFlag = false;
	/**
	 * Static, so the poll count survives a new instance of the activity. It is reset at each bind
	 * or unbind start and when the cap is hit.
	 */
	static int looperIndex = 0;

	/**
	 * Looks up a view id by its resource name through ResourceUtil, so the layout is found by name
	 * rather than through the R class.
	 */
	protected int getResourceId(String resName) {
		return ResourceUtil.getViewId(this, resName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getLayoutId(this,
				"belsanex_account_binging"));
		// getUserInfo answers asynchronously. The code below first fills the rows from the values
		// UserInfo already holds, and the callback redraws them when the server replies.
		getUserInfo();
		findViewById(getResourceId("btn_back"))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AccountBindingActivity.this.finish();
					}
				});

		bindPhoneButton = (Button) findViewById(getResourceId("btn_phone_bind"));
		bindPhoneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The label decides the action: rows shown as bound carry the "sf_unbind" text, so
				// a click unbinds; any other label binds.
				final String text = bindPhoneButton.getText().toString();
				if (text.equals(ResourceUtil.getStringResource(AccountBindingActivity.this,
						"sf_unbind"))) {
					unbindPhone();
				} else {
					bindPhone();
				}

			}
		});

		bindPhoneText = (TextView) findViewById(getResourceId("phone_text"));
		bindPhoneText.setHint(ResourceUtil.getStringResource(this,
                "sf_bind_state_unbind"));
		// Disabled so the row only displays the number or the unbound hint.
		bindPhoneText.setEnabled(false);
		// Bit 0x4 of the reg state marks the phone as bound. For example, a state of 6 (0x4 | 0x2)
		// marks both the phone and the email.
		if ((UserInfo.getRegState() & 0x4) != 0) {
			bindPhoneText.setText(UserInfo.getPhoneNum());
			bindPhoneButton.setText(ResourceUtil.getStringResource(this,
                    "sf_unbind"));
			// When getRegType() returns 4, the phone unbind button is disabled and painted
			// "sf_gray". Otherwise it stays clickable.
			if (UserInfo.getRegType() == 4) {
				bindPhoneButton.setEnabled(false);
				bindPhoneButton.setBackgroundColor(ResourceUtil.getColor(this,
						"sf_gray"));
			} else {
				bindPhoneButton.setEnabled(true);
			}
		}

		bindEmailButton = ((Button) findViewById(getResourceId("btn_email_bind")));
		bindEmailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				final String text = bindEmailButton.getText().toString();
				if (text.equals(ResourceUtil.getStringResource(AccountBindingActivity.this,
						"sf_unbind"))) {
					unbindEmail();
				} else {
					bindEmail();
				}
			}
		});

		bindEmailText = (TextView) findViewById(getResourceId("email_bind_text"));
		bindEmailText.setHint(ResourceUtil.getStringResource(this,
                "sf_bind_state_unbind"));
		bindEmailText.setEnabled(false);
		// Bit 0x2 marks the email as bound, mirroring the phone row above.
		if ((UserInfo.getRegState() & 0x2) != 0) {
			bindEmailText.setText(UserInfo.getEmail());
			bindEmailButton.setText(ResourceUtil.getStringResource(this,
                    "sf_unbind"));

			// For getRegType() == 3, the email unbind button is disabled and grayed in the same
			// way.
			if (UserInfo.getRegType() == 3) {
				bindEmailButton.setEnabled(false);
				bindEmailButton.setBackgroundColor(ResourceUtil.getColor(this,
						"sf_gray"));
			} else {
				bindEmailButton.setEnabled(true);
			}

		}
        // The Dispatcher runs the delayed poll runnables. It is started only if it is not already
        // running, and onDestroy stops it.
        if(!Dispatcher.getInstance().isRunning())
        {
            Dispatcher.getInstance().start(null);
        }

	}

	/**
	 * Shared send callback for the second-SIM and single-mode sends. It turns the SMS outcome into
	 * a SIM_SEND_SMS_* message, so the follow-up runs on mHandler.
	 */
	PhoneVerifier sendCallback = new PhoneVerifier(this) {
		public void onSendSmsSuccess() {
			Logger.log("SMSHelper: send sms success");
			CryptoConfig.hideProgress();
			sendMessage(SIM_SEND_SMS_SUCCESS, "");
		}

		public void onSendSmsFail(String errMsg) {
			Logger.log("SMSHelper: send sms fail:" + errMsg);
			CryptoConfig.hideProgress();
			sendMessage(SIM_SEND_SMS_FAIL, "");
		}
	};
	
    /**
     * Created during construction on the thread that builds the activity, so every toast and
     * dialog below runs there. Each message first calls CryptoConfig.hideProgress.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            CryptoConfig.hideProgress();
            // String.valueOf turns a null obj into "null". For CHECK_BIND_RESULT_ERORR the obj is
            // an Integer, which is read separately below.
            String text = String.valueOf(msg.obj);
            switch (msg.what) {

                // Shows the text passed in, which checkBindPhoneResult sets to the
                // "sf_bind_success" string.
                case BIND_PHONE_SUCCESS: {

                    Toast.makeText(AccountBindingActivity.this, text,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case BIND_PHONE_FAIL: {
                    Toast.makeText(AccountBindingActivity.this, ResourceUtil.getStringResource(AccountBindingActivity.this
                            ,"sf_get_code_fail"),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case UNBIND_SUCCESS: {
                    // Resets the polling state so a later bind or unbind can poll again.
                    endCheckBindPhone = false;
                    looperIndex = 0;
                    Toast.makeText(AccountBindingActivity.this, ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_unbind_success"),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case UNBIND_FAIL: {
                    // unbind() sends an empty string here, so the generic "sf_unbind_fail" text is
                    // shown instead.
                    if (text == null || text.isEmpty()) {
                        text = ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_unbind_fail");
                    }
                    Toast.makeText(AccountBindingActivity.this, text,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case NETWORK_ERROR: {
                    Toast.makeText(AccountBindingActivity.this, ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_network_error"),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case CHECK_BIND_RESULT_ERORR: {
                    // Unboxes the Integer failure code put by checkBindPhoneResult: POLLING_ERROR,
                    // CODE_TIMEOUT_ERROR or PHONE_BOUND_ERROR.
                    int errorCode = (Integer) msg.obj;
                    phoneVerifyFail(errorCode);
                    break;
                }
                case NO_SIM_ERROR: {
                    phoneVerifyFail(NO_SIM_ERROR);
                    break;
                }
                case SIM_INVALID: {
                    phoneVerifyFail(SIM_INVALID);
                    break;
                }
                case SIM_SEND_SMS_FAIL: {
                    phoneVerifyFail(SIM_SEND_SMS_FAIL);
                    break;
                }
                case SIM_SEND_SMS_SUCCESS: {
                    // After the SMS goes out, progress is shown again and the first check is
                    // scheduled CHECK_PHONE_REG_INTERVAL ms later. It reads the code field when
                    // the runnable runs, not when it is posted.
                    CryptoConfig.showProgress(AccountBindingActivity.this, "手机验证中...");
                    Dispatcher.getInstance().postDelayed(new Runnable() {
                        public void run() {
                            checkBindPhoneResult(code);
                        }
                    }, CHECK_PHONE_REG_INTERVAL);
                    break;
                }
                default: {

                }
            }
        }
    };

	/**
	 * Fetches user info through ResourceUtil and, on success, redraws both rows from UserInfo.
	 * Clear bits also reset the text and label to the bind wording. It is called from onCreate,
	 * after each email dialog closes, after phoneVerifyFail dialogs, and after a successful bind
	 * or unbind.
	 */
	public void getUserInfo() {
		ResourceUtil.getInstance().requestUserInfo(this,
				new RequestCallback() {

					@Override
					public void RequestResult(boolean success, Object data) {
						if (success) {
							Logger.log("AccountBindingActivity:get user info success");
							// Each row shows its own state bit: 0x2 the email, 0x4 the phone.
							if ((UserInfo.getRegState() & 0x2) != 0) {
								AccountBindingActivity.bindEmailText
										.setText(UserInfo.getEmail());
								AccountBindingActivity.bindEmailButton
										.setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_unbind"));
								if (UserInfo.getRegType() == 3) {
									AccountBindingActivity.bindEmailButton
											.setEnabled(false);
									AccountBindingActivity.bindEmailButton
											.setBackgroundColor(ResourceUtil
													.getColor(AccountBindingActivity.this,"sf_gray"));
								} else {
									AccountBindingActivity.bindEmailButton
											.setEnabled(true);
								}
							} else {
							    AccountBindingActivity.bindEmailText
                                .setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_state_unbind"));
							    
							    AccountBindingActivity.bindEmailButton
                                .setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_email_text"));
							}
							if ((UserInfo.getRegState() & 0x4) != 0){

								AccountBindingActivity.bindPhoneText
										.setText(UserInfo.getPhoneNum());
								AccountBindingActivity.bindPhoneButton
										.setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_unbind"));
								if (UserInfo.getRegType() == 4) {
									AccountBindingActivity.bindPhoneButton
											.setEnabled(false);
									AccountBindingActivity.bindPhoneButton
											.setBackgroundColor(ResourceUtil
													.getColor(AccountBindingActivity.this,"sf_gray"));
								} else {
									AccountBindingActivity.bindPhoneButton
											.setEnabled(true);
								}
							} else
							{
							    AccountBindingActivity.bindPhoneText
                                .setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_state_unbind"));
		                        AccountBindingActivity.bindPhoneButton
		                                .setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_phone_text"));
							}
						} else {
							// On failure only a toast is shown; the rows keep whatever they
							// displayed before.
							Toast.makeText(AccountBindingActivity.this, ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_get_userinfo_error"),
									Toast.LENGTH_LONG).show();
						}

					}
				});
	}

	/**
	 * Type 1 unbinds the phone and type 0 the email. On success it clears the local value, clears
	 * the matching state bit and redraws that row, then posts UNBIND_SUCCESS.
	 */
	private void unbind(final int type) {
		ResourceUtil resourceUtil = ResourceUtil.getInstance();
		RequestCallback callback = new RequestCallback() {

			@Override
			public void RequestResult(boolean success, Object data) {
				if (success) {
					if (1 == type) {
						ResourceUtil.getInstance().defaultUserInfo.phoneNum = "";
						// Clears only the phone bit. For example, a state of 6 & ~0x4 gives 2,
						// which keeps the email marked as bound.
						ResourceUtil
								.getInstance().setBindFlags(
										UserInfo.getRegState() & ~0x4);
						AccountBindingActivity.bindPhoneText
								.setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_state_unbind"));
						AccountBindingActivity.bindPhoneButton.setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_phone_text"));
					} else if (type == 0) {
						ResourceUtil.getInstance().defaultUserInfo.email = "";
						ResourceUtil
								.getInstance().setBindFlags(
										UserInfo.getRegState() & ~0x2);
						AccountBindingActivity.bindEmailText.setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_state_unbind"));
						AccountBindingActivity.bindEmailButton
								.setText(ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_email_text"));
					}
					sendMessage(UNBIND_SUCCESS, "");
				} else {
					// Data equal to "networkerror" gives the network toast. Any other failure
					// posts UNBIND_FAIL with empty text, so the default message shows.
					if (data.equals("networkerror")) {
						sendMessage(NETWORK_ERROR, "");
					} else {
						sendMessage(UNBIND_FAIL, "");
					}
				}
			}
		};
		UntypedRequest params = new UntypedRequest();
		params.setType(type);
		params.addParam("", 2);
		params.addParam("", 2);
		GameServiceRequest request = new GameServiceRequest();
		request.request(this, 2, params,
				ApiConstants.UNBIND_URL, ApiConstants.UNBIND_ACTION,
				new UnbindCallback(resourceUtil, callback));

	}

	/**
	 * Opens the unbind dialog for the current email. Whatever happens inside it, dismissing it
	 * refetches user info so the row shows the server's state.
	 */
	final void unbindEmail() {
		UnbindEmailDialog unbind = new UnbindEmailDialog(this,UserInfo.getEmail());
		unbind.setOwnerActivity(this);
		unbind.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				getUserInfo();

			}
		});
		unbind.show();
	}

	/**
	 * Same pattern for binding: the dialog does the work, and dismissal triggers a refresh of both
	 * rows.
	 */
	final void bindEmail() {
		BindEmailDialog bind = new BindEmailDialog(this);
		bind.setOwnerActivity(this);
		bind.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				getUserInfo();

			}
		});
		bind.show();
	}

	/**
	 * Wraps a code and payload into a Message for mHandler, so callbacks on any thread reach the
	 * handler's thread.
	 */
	final void sendMessage(int type, Object obj) {
		Message message = new Message();
		message.what = type;
		message.obj = obj;
		mHandler.sendMessage(message);
	}

	/**
	 * Resets the polling state, then asks the server for an SMS channel and code. The response
	 * handler picks a SIM through the DebugLogger checks and sends the SMS, and the send result in
	 * turn starts polling via SIM_SEND_SMS_SUCCESS.
	 */
	final void bindPhone() {
		looperIndex = 0;
		endCheckBindPhone = false;
		cancelFlag = false;
		ResourceUtil resourceUtil = ResourceUtil.getInstance();
		RequestCallback callback = new RequestCallback() {

			@Override
			public void RequestResult(boolean success, Object data) {
				if (success) {
					try {
						// data is cast to String. Keys that are missing leave the earlier
						// smsChannel or code values in place, and a JSONException is only printed,
						// so the SIM checks still run.
						JSONObject json = new JSONObject((String) data);
						if (json.has("smschannel")) {
							smsChannel = json.getString("smschannel");
						}
						if (json.has("codes")) {
							code = json.getString("codes");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Without a SIM, NO_SIM_ERROR leads to a phoneVerifyFail dialog carrying the
					// channel and code.
					if (!DebugLogger.hasSim(AccountBindingActivity.this)) {
						Logger.log("bindPhone: no sim card or invalide");
						sendMessage(NO_SIM_ERROR, "");
					} else {
						CryptoConfig.showProgress(AccountBindingActivity.this,"手机验证中...");
						// In dual mode, the first SIM is tried before the second; if neither is
						// valid, SIM_INVALID is posted. The first-SIM branch has its own callback
						// that also logs to DebugLogger.
						if (DebugLogger.isDualMode()) {
							Logger.log("SMSHelper: isDualMode");

							if (DebugLogger.isFirstSimValid()) {
								Logger.log("SMSHelper: FirstSimValid");
								////发送短信
								SmsHelper.send(AccountBindingActivity.this,
										smsChannel, code, new PhoneVerifier(
												AccountBindingActivity.this) {
											public void onSendSmsSuccess() {
												Logger.log("SMSHelper: send sms success");
												DebugLogger
														.log("SMSHelper: send sms success");
												CryptoConfig.hideProgress();
												sendMessage(
														SIM_SEND_SMS_SUCCESS, "");
											}

											public void onSendSmsFail(
													String errMsg) {
												Logger.log("SMSHelper: send sms fail:"
														+ errMsg);
												DebugLogger
														.log("SMSHelper: send sms fail:"
																+ errMsg);
												CryptoConfig.hideProgress();
												sendMessage(SIM_SEND_SMS_FAIL,
														"");
											}
										},
										25 * 1000, 0,
										1);
							} else if (DebugLogger.isSecondSimValid()) {
								Logger.log("SMSHelper: SecondSimValid");
								SmsHelper.send(
										AccountBindingActivity.this, smsChannel,
										code, sendCallback, 25 * 1000,
										1,
										1);
							} else {
								sendMessage(SIM_INVALID, "");
							}

						} else {
							Logger.log("SMSHelper: isSingleMode");
							// Single mode picks 0 when the first SIM is valid, else 1, and never
							// posts SIM_INVALID.
							int sendType = 0;
							if (!DebugLogger.isFirstSimValid()) {
								sendType = 1;
							}
							SmsHelper.send(AccountBindingActivity.this,
									smsChannel, code, sendCallback,
									25 * 1000, sendType,
									1);
						}
					}

				} else {
					// A request failure with "networkerror" shows the network toast; any other
					// failure shows "sf_get_code_fail" through BIND_PHONE_FAIL.
					if (data.equals("networkerror")) {
						sendMessage(NETWORK_ERROR, "");
					} else {
						sendMessage(BIND_PHONE_FAIL, "");
					}
				}
			}
		};
		Logger.log("bindPhone");
		DebugLogger.log("SFUserInfoHelper: bindPhone");
		UntypedRequest params = new UntypedRequest();
		params.setType(0);
		GameServiceRequest request = new GameServiceRequest();
		request.request(this, 3, params,
				ApiConstants.BIND_PHONE_URL, ApiConstants.BIND_PHONE_ACTION,
				new BindPhoneCallback(resourceUtil, callback));
	}

	/**
	 * One poll step, synchronized on the activity. Result code 1 refreshes user info and reports
	 * success. Code 0 increments looperIndex and reschedules itself. Code 4 ends with
	 * CODE_TIMEOUT_ERROR and code 3 with PHONE_BOUND_ERROR. Any other code, or a failed request,
	 * falls to the end.
	 */
	public synchronized void checkBindPhoneResult(String verifyCode) {
		Logger.log("checkBindPhoneResult : code=" + verifyCode);
		if (!endCheckBindPhone) {
			// The cap posts POLLING_ERROR without setting endCheckBindPhone. The chain stops
			// anyway because nothing is rescheduled.
			if (looperIndex > ACCESS_SERVER_TIMES_MAX) {
				looperIndex = 0;
				sendMessage(CHECK_BIND_RESULT_ERORR, POLLING_ERROR);
			} else {
				ParamRequest params = new ParamRequest(
						ApiConstants.CHECK_BIND_URL, verifyCode);
				GameServiceRequest request = new GameServiceRequest();
				request.request(this, 2, params,
						ApiConstants.CHECK_BIND_URL,
						ApiConstants.CHECK_BIND_ACTION, new HttpCallback() {
							@Override
							public void response(boolean success,
									HttpResult result, String msg) {
								if (success) {
									int resultCode = result.data.getCode();
									String resultMsg = result.getString(2);
									// boundPhone and code come from this response: code feeds the
									// next poll and the dialog payload, and boundPhone feeds the
									// masked number.
									boundPhone = result.getString(2);
									code = result.getString(2);
									Logger.log("checkBindPhoneResult: #result="
											+ resultCode + " #msg=" + resultMsg
											+ " #phoneNum=" + boundPhone
											+ " #code=" + code);
									DebugLogger.log("checkBindPhoneResult: #result="
											+ resultCode + " #msg=" + resultMsg
											+ " #phoneNum=" + boundPhone
											+ " #code=" + code);
									if (resultCode == 1) {// 成功
										getUserInfo();
										endCheckBindPhone = true;
										sendMessage(BIND_PHONE_SUCCESS,
												ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_bind_success"));
										return;
									} else if (resultCode == 0) {// 未知，继续轮询
										looperIndex++;
										Logger.log("checkBindPhoneResult: looperIndex="
												+ looperIndex);
										DebugLogger.log("checkBindPhoneResult: looperIndex="
												+ looperIndex);

										Dispatcher.getInstance().postDelayed(
												new Runnable() {

													@Override
													public void run() {
														checkBindPhoneResult(code);
													}
												},
												CHECK_PHONE_REG_INTERVAL);
										return;
									} else if (resultCode == 4) {// 超时，结束轮询
										endCheckBindPhone = true;
										sendMessage(CHECK_BIND_RESULT_ERORR,
												CODE_TIMEOUT_ERROR);
										return;
									} else if (resultCode == 3) {// 失败，结束轮询
										endCheckBindPhone = true;
										sendMessage(CHECK_BIND_RESULT_ERORR,
												PHONE_BOUND_ERROR);
										return;
									}
								}
								// Reached on a failed request or an unhandled result code such as
								// 2. Polling ends with the network toast or BIND_PHONE_FAIL.
								if (msg != null && msg.equals("networkerror")) {
									endCheckBindPhone = true;
									sendMessage(NETWORK_ERROR, "");
								}else{
									endCheckBindPhone = true;
									sendMessage(BIND_PHONE_FAIL, "");
								
								}
							}
						});
			}
		}

	}

	/**
	 * Builds the JSON that PhoneVerifyNoteDialog receives: a title text plus a numeric type.
	 * CODE_TIMEOUT_ERROR gets 3; PHONE_BOUND_ERROR, NO_SIM_ERROR, SIM_INVALID and
	 * SIM_SEND_SMS_FAIL get 0; POLLING_ERROR gets 2 with no channel or code; UNBIND_PHONE gets 4
	 * plus the phone. Any other type yields an empty object.
	 */
	final void phoneVerifyFail(final int type) {
		JSONObject json = new JSONObject();
		try {
			if (type == CODE_TIMEOUT_ERROR) {
				json.put("title", ResourceUtil.getStringResource(this,"sf_code_timeout"));
				json.put("type", 3);
				json.put("smschannel", smsChannel);
				json.put("code", code);
			} else if (type == PHONE_BOUND_ERROR) {
				String numText = ResourceUtil.getStringResource(this,"sf_bound_phone_error");
				String number = boundPhone;
				String first = "";
				String last = "";
				// Masks numbers longer than 8 characters. For example, "12345678901" becomes "123"
				// + "****" + "8901" = "123****8901". Null or shorter values are formatted as they
				// are.
				if (boundPhone != null && boundPhone.length() > 8) {
					first = boundPhone.substring(0, 3);
					last = boundPhone.substring(7);
					number = first + "****" + last;
				}
				// The "sf_bound_phone_error" string is used as the format, so it needs one
				// placeholder for the number.
				String desc = String.format(numText, number);
				json.put("title", desc);
				json.put("type", 0);
				json.put("smschannel", smsChannel);
				json.put("code", code);
			} else if (type == POLLING_ERROR) {
				json.put("title", ResourceUtil.getStringResource(this,"sf_get_phonenum_fail"));
				json.put("type", 2);
			} else if (type == NO_SIM_ERROR) {
				json.put("title", ResourceUtil.getStringResource(this,"sf_no_sim_error"));
				json.put("type", 0);
				json.put("smschannel", smsChannel);
				json.put("code", code);
			} else if (type == SIM_INVALID) {
				json.put("title", ResourceUtil.getStringResource(this,"sf_sim_invalid"));
				json.put("type", 0);
				json.put("smschannel", smsChannel);
				json.put("code", code);
			} else if (type == SIM_SEND_SMS_FAIL) {
				json.put("title", ResourceUtil.getStringResource(this,"sf_sim_send_fail"));
				json.put("type", 0);
				json.put("smschannel", smsChannel);
				json.put("code", code);
			} else if (UNBIND_PHONE == type) {
				json.put("title", ResourceUtil.getStringResource(this,"sf_unbind_phone"));
				json.put("type", 4);
				json.put("code", code);
				json.put("smschannel", smsChannel);
				json.put("phone", UserInfo.getPhoneNum());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		PhoneVerifyNoteDialog verifyDialog = new PhoneVerifyNoteDialog(this, json
				.toString());
		verifyDialog.setOwnerActivity(this);
		// Under the platform's Dialog rules, a cancel also dismisses the dialog. So after a
		// cancel, closePopDialog runs and then the dismiss listener runs too.
		verifyDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				CryptoConfig.closePopDialog();

			}
		});
		verifyDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing an UNBIND_PHONE dialog starts unbind polling with the current code.
				// Every other type just redraws the rows.
				if (type == UNBIND_PHONE) {
					checkUnbindPhoneResult(code);
				} else {
					getUserInfo();
				}

			}
		});
		verifyDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Dispatcher that onCreate started. A later onCreate restarts it through the
		// isRunning check.
		Dispatcher.getInstance().stop();
	}

	/**
	 * Resets the polling state and sends the bound phone number to the unbind endpoint. A reply
	 * type of "init" starts polling checkUnbindPhoneResult; success refreshes the rows;
	 * "networkerror" or any other reply ends with a toast.
	 */
	final void unbindPhone() {
		looperIndex = 0;
		endCheckBindPhone = false;
		cancelFlag = false;
		ResourceUtil resourceUtil = ResourceUtil.getInstance();
		String phoneNum = UserInfo.getPhoneNum();
		RequestCallback callback = new RequestCallback() {

			@Override
			public void RequestResult(boolean success, Object data) {
				String replyType = "";
				String msg = "";
				try {
					// String.valueOf keeps a null reply from throwing here. The JSONException that
					// parsing "null" raises is caught, replyType stays "", and the failure path
					// posts UNBIND_FAIL with an empty msg, so the default text shows.
					JSONObject json = new JSONObject(String.valueOf(data));
					if (json.has("type")) {
						replyType = json.getString("type");
					}
					if (json.has("msg")) {
						msg = json.getString("msg");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (success) {
					getUserInfo();
					endCheckBindPhone = true;
					sendMessage(UNBIND_SUCCESS, ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_unbind_success"));
				} else {
					if (replyType.equals("init")) {// 未知，继续轮询
						looperIndex++;
						Logger.log("checkUnbindPhoneResult: looperIndex="
								+ looperIndex);
						Dispatcher.getInstance().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The local replyType above is the parsed "type" string; the
								// field's verification code is what is polled.
								checkUnbindPhoneResult(AccountBindingActivity.this.code);
							}
						}, CHECK_PHONE_REG_INTERVAL);
					} else if (replyType.equals("networkerror")) {
						endCheckBindPhone = true;
						sendMessage(NETWORK_ERROR, "");
					} else {
						endCheckBindPhone = true;
						sendMessage(UNBIND_FAIL, msg);
					}

				}
			}
		};
		Logger.log("unbindPhone");
		UntypedRequest params = new UntypedRequest();
		params.addParam(phoneNum, 2);
		GameServiceRequest request = new GameServiceRequest();
		request.request(this, 3, params,
				ApiConstants.UNBIND_PHONE_URL,
				ApiConstants.UNBIND_PHONE_ACTION, new UnbindPhoneCallback(
						resourceUtil, callback));

	}

	/**
	 * The unbind twin of checkBindPhoneResult. It asks ResourceUtil.unbindPhone with the code and
	 * keeps polling while the reply type is "init", up to the same cap of 11 requests.
	 */
	public synchronized void checkUnbindPhoneResult(String verifyCode) {
		Logger.log("checkUnbindPhoneResult : code=" + verifyCode);
		if (!endCheckBindPhone) {
			// At the cap, UNBIND_FAIL is posted with a fixed message. Nothing is rescheduled, so
			// the chain stops.
			if (looperIndex > ACCESS_SERVER_TIMES_MAX) {
				looperIndex = 0;
				sendMessage(UNBIND_FAIL, "验证码超时，请重试");
			} else {
                ResourceUtil.getInstance().unbindPhone(this, verifyCode, new RequestCallback() 
                {

                    @Override
                    public void RequestResult(boolean success, Object data)
                    {
                        String replyType = "";
                        String msg = "";
                        try 
                        {
                            JSONObject json = new JSONObject(String.valueOf(data));
                            if (json.has("type"))
                            {
                                replyType = json.getString("type");
                            }
                            if (json.has("msg")) 
                            {
                                msg = json.getString("msg");
                            }
                            
                        } 
                        catch (JSONException e) 
                        {
                            e.printStackTrace();
                        }
                        if (success) 
                        {
                            // Success refreshes the rows and sets endCheckBindPhone, so any
                            // runnable still queued returns without a request.
                            getUserInfo();
                            endCheckBindPhone = true;
                            sendMessage(UNBIND_SUCCESS, ResourceUtil.getStringResource(AccountBindingActivity.this,"sf_unbind_success"));
                        } 
                        else 
                        {
                            if (replyType.equals("init")) 
                            {// 未知，继续轮询
                                looperIndex++;
                                Logger.log("checkUnbindPhoneResult: looperIndex="  + looperIndex);
                                Dispatcher.getInstance().postDelayed(new Runnable() 
                                {
                                    @Override
                                    public void run()
                                    {
                                        checkUnbindPhoneResult(AccountBindingActivity.this.code);
                                    }
                                }, CHECK_PHONE_REG_INTERVAL);
                            }
                            else if (replyType.equals("networkerror"))
                            {
                                endCheckBindPhone = true;
                                sendMessage(NETWORK_ERROR, "");
                            } 
                            else
                            {
                                // Any reply type other than "init" or "networkerror" ends polling,
                                // and shows the server's msg, or the default text when msg is
                                // empty.
                                endCheckBindPhone = true;
                                sendMessage(UNBIND_FAIL, msg);
                            }
                            
                        }
                    }
                });
			}
		}
	}

}
