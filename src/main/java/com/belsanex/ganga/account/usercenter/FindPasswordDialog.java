/*
 * Starts password recovery. The user enters an account, checkAccount sends it to the service, and
 * phone verification can be used as an alternative. Server replies arrive in response callbacks
 * that report back through postMessage to FindPasswordHandler, which runs on the thread that built
 * the dialog and shows toasts, the SMS-code dialog or a failure note. checkPhoneVerifyResult
 * forwards codes for checking unless stopped, and gives up once the static retryCount exceeds 12.
 * showVerifyFailDialog packs the error and the current code, channel and phone into JSON for
 * PhoneVerifyNoteDialog.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public final class FindPasswordDialog extends Dialog {
    TextView usernameErrorText;
    ImageView clearEmailButton;
    EditText emailInput;
    String username = "";
    
    /**
     * Static, so the attempt count is shared by every FindPasswordDialog instance.
     * checkPhoneVerifyResult resets it to 0 once it passes 12.
     */
    static int retryCount = 0;  //验证的尝试次数
    /**
     * code, smsChannel and phone start empty and are copied into the failure-note JSON for most
     * error codes.
     */
    String code = "";
    String smsChannel = ""; //短信服务供应商
    String phone = "";
    /**
     * While true, checkPhoneVerifyResult sends nothing.
     */
    boolean stopped = false;    //是否 已终止 
    PhoneVerifier phoneVerifier;
    /**
     * Set by PhoneVerifyCancelListener when the failure note is cancelled.
     */
    boolean cancelledByUser = false;    //是否取消 
    Context context;
    
	/**
	 * Created with the instance on the thread running the constructor, so messages from
	 * postMessage are handled on that thread's looper.
	 */
	private Handler handler = new FindPasswordHandler(this);	
	
    public FindPasswordDialog(final Context context, final Object username) {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        this.context = context;
        this.username = (String)username;
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        // The shared manager is initialised only if it is not already, so later dialogs reuse its
        // existing state.
        if (!PhoneVerifyManager.getInstance().isInitialized()) {
        	PhoneVerifyManager.getInstance().init(null);
        }
        
        phoneVerifier = new PhoneVerifierImpl(this, context);
    }

    private int getResId(final String name) {
        return ResourceUtil.getViewId(getContext(), name);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(ResourceUtil.getLayoutId(this.getContext(),
                "belsanex_find_password"), null);
        
        final View backButton = view.findViewById(this.getResId("btn_back"));
        backButton.setOnClickListener(new BackClickListener(this));
        
        final View verifyButton = view.findViewById(this
                .getResId("btn_identity_verify"));
        verifyButton.setOnClickListener(new FindPasswordVerifyClick(this));
        
        final TextView otherWays = (TextView) view
                .findViewById(this.getResId("other_ways"));
        String contentText = ResourceUtil.getStringResource(this.getContext(),
                "sf_find_password_by_others_prompt");
        // The prompt stays plain text; only the appended sf_other_mode text carries OtherWaysSpan,
        // from index 0 to its full length.
        SpannableStringBuilder styleText = new SpannableStringBuilder(contentText);
        OtherWaysSpan span = new OtherWaysSpan(this);
        contentText = ResourceUtil.getStringResource(context, "sf_other_mode");
        SpannableString linkText = new SpannableString(contentText);
        linkText.setSpan(span, 0, contentText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleText.append(linkText);
        otherWays.setText(styleText);
        // LinkMovementMethod routes touches on the TextView to clickable spans, so the appended
        // link can receive taps.
        otherWays.setMovementMethod(LinkMovementMethod.getInstance());
        
        setContentView(view);
        
        this.usernameErrorText = ((TextView) view.findViewById(this.getResId("invalid_username")));
        this.clearEmailButton = ((ImageView) view.findViewById(this.getResId("clear_email")));

        this.clearEmailButton.setOnClickListener(new ClearEmailClickListener(this));
        this.emailInput = ((EditText) view.findViewById(this.getResId("email_input")));
        this.emailInput.setFocusableInTouchMode(true);
        // Prefills only when a username was passed in.
        if (!this.username.equals("")) {
        	this.emailInput.setText(this.username);
        }
        // The watcher is attached after the prefill, so setting the initial text does not trigger
        // EmailTextWatcher.
        this.emailInput.addTextChangedListener(new EmailTextWatcher(this));
    }

    final void checkAccount() {
        // Uses what is currently typed, not the username the dialog was opened with;
        // AccountCheckResponse handles the reply.
        String account = this.emailInput.getText().toString();
        AccountCheckRequest request = new AccountCheckRequest();
        request.set(account, 2);
        GameServiceRequest gameServiceRequest = new GameServiceRequest();
        gameServiceRequest.send(this.context, 1,
        		request, ApiConstants.accountCheckAction,
				ApiConstants.accountCheckResult, new AccountCheckResponse(this));
    }

    /**
     * Synchronized on the dialog, so this and checkPhoneVerifyResult never run at the same time on
     * one instance. The phone field is sent as it is at call time.
     */
    final synchronized void requestVerifyCode() {
        ParamRequest request = new ParamRequest(ApiConstants.verifyCodeAction, phone); 
        GameServiceRequest gameServiceRequest = new GameServiceRequest();
        gameServiceRequest.send(this.context, 5, 
        		request, ApiConstants.verifyCodeAction,
				ApiConstants.verifyCodeResult, new VerifyCodeResponse(this));
    }
	
	public final synchronized void checkPhoneVerifyResult(String codes) {
		Logger.log("checkPhoneVerifyResult: codes=" + codes);
		DebugLogger.log("checkPhoneVerifyResult: codes=" + codes);
        if (!stopped) { //还没有终止，继续通信
        	if (retryCount > 12) {	//重试超过12次，重置为0
        		retryCount = 0;
        		PhoneVerifyManager.getInstance().stop();
				// Example: a call with retryCount 13 resets the count, stops the manager and posts
				// 4 with 12. FindPasswordHandler turns that into showVerifyFailDialog(12), the
				// failed-to-get-phone note.
				postMessage(4, Integer.valueOf(12));
        		return;
        	}
        	// Each allowed attempt sends the codes to the check action; CheckVerifyResponse
        	// handles the reply.
        	ParamRequest request = new ParamRequest(ApiConstants.checkVerifyAction, codes);
        	GameServiceRequest gameServiceRequest = new GameServiceRequest();
        	gameServiceRequest.send(this.context, 5, 
        			request, ApiConstants.checkVerifyAction,
					ApiConstants.checkVerifyResult, new CheckVerifyResponse(this));
        }
	}

	final void showVerifyFailDialog(int errorCode) {
		// Codes 11, 13, 14 and 15 give type 1 with channel, code and phone; 10 gives type 3 with
		// the same extras; 12 gives type 2 with only a title. Any other code leaves the object
		// empty, so the note receives "{}".
		JSONObject json = new JSONObject();
		try {
			if (errorCode == 10) { //接收不到验证码,超时
				json.put("title", ResourceUtil.getStringResource(this.context, 
					"sf_code_timeout"));
				json.put("type", 3);
				json.put("smschannel", this.smsChannel);
				json.put("code", this.code);
				json.put("phone", this.phone);
			} else if (errorCode == 12) { //获取手机号失败
				json.put("title", ResourceUtil.getStringResource(this.context, 
					"sf_get_phonenum_fail"));
				json.put("type", 2);
			} else if (errorCode == 13) {//无SIM卡
				json.put("title", ResourceUtil.getStringResource(this.context, 
					"sf_no_sim_error"));
				json.put("type", 1);
				json.put("smschannel", this.smsChannel);
				json.put("code", this.code);
				json.put("phone", this.phone);
			} else if (errorCode == 11) { //绑定手机相关
				json.put("title", ResourceUtil.getStringResource(this.context, 
					"sf_no_bound_phone"));
				json.put("type", 1);
				json.put("smschannel", this.smsChannel);
				json.put("code", this.code);
				json.put("phone", this.phone);
			} else if (errorCode == 14) {//无效SIM卡
				json.put("title", ResourceUtil.getStringResource(this.context, 
					"sf_sim_invalid"));
				json.put("type", 1);
				json.put("smschannel", this.smsChannel);
				json.put("code", this.code);
				json.put("phone", this.phone);
			} else if (errorCode == 15) {//发送失败
				json.put("title", ResourceUtil.getStringResource(this.context, 
					"sf_sim_send_fail"));
				json.put("type", 1);
				json.put("smschannel", this.smsChannel);
				json.put("code", this.code);
				json.put("phone", this.phone);
			}
		} catch (JSONException e) {
			// A JSON failure only prints the trace; the note is still shown with whatever was put
			// before it.
			e.printStackTrace();
		}
		PhoneVerifyNoteDialog noteDialog = new PhoneVerifyNoteDialog(this.context, json.toString());
		// Cancelling the note sets cancelledByUser; dismissal goes to PhoneVerifyDismissListener.
		noteDialog.setOnCancelListener(new PhoneVerifyCancelListener(this));
		noteDialog.setOnDismissListener(new PhoneVerifyDismissListener(this));
		noteDialog.show();
	}
	
	final void postMessage(int what, Object obj) {
		// what selects the case in FindPasswordHandler and obj carries its argument, such as the
		// Integer error code for 4.
		Message msg = new Message();
		msg.what = what;
    	msg.obj = obj;
    	handler.sendMessage(msg);
	}
    
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        // Returns to UserLoginDialog with the username passed in, not the current input text.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.dismiss();
            final UserLoginDialog loginDialog = new UserLoginDialog(getContext(), username);
            loginDialog.show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
