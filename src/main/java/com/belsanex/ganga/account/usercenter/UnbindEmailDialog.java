/*
 * Lets the user unbind an email address from the account using a verification code sent to that
 * address. The get-code button's listener calls requestVerifyCode, and VerifyCodeCallback handles
 * that reply. The unbind button's listener calls unbindEmail, whose reply flows through
 * UnbindEmailCallback to UnbindEmailResultListener. postMessage hands result codes to
 * UnbindEmailHandler, and dismiss also cancels any running verify-code timer.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class UnbindEmailDialog extends Dialog {
    String email = "";
    EditText codeInput;
    Button getCodeButton;
    /**
     * This may be null; dismiss cancels it only when it is set.
     */
    VerifyCodeTimer countDownTimer;
    int tickCount = 0;
    boolean isSending = false;
    Handler handler;
    Context context;
    private TextView promptText;

    public UnbindEmailDialog(Context context, Object email) {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        this.handler = new UnbindEmailHandler(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        // String.valueOf turns a null email into the text "null", which is then shown in the
        // prompt and sent in requests.
        this.email = String.valueOf(email);
        Logger.log("UnbindEmailDialog: " + this.email);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private int getResId(String name) {
        // Ids are resolved against the owner activity, which Dialog sets automatically when it is
        // constructed with an Activity context.
        return ResourceUtil.getViewId(getOwnerActivity(), name);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate (getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_unbind"), null);
        codeInput = (EditText) contentView.findViewById(getResId("code_input"));
        getCodeButton = (Button) contentView.findViewById(getResId("btn_get_code"));
        promptText = (TextView) contentView.findViewById(getResId("prompt_text"));
        // The string resource is used as a format pattern, with the email as its argument.
        String promptStr = String.format(ResourceUtil.getStringResource(context, "sf_unbind_email"), email);
        promptText.setText(promptStr);
        getCodeButton.setOnClickListener(new GetCodeClickListener(UnbindEmailDialog.this));
        contentView.findViewById(getResId("btn_unbind")).setOnClickListener(new UnbindClickListener(UnbindEmailDialog.this));
        setContentView(contentView);
    }

    static void requestVerifyCode(UnbindEmailDialog dialog) {
        VerifyCodeRequest request = new VerifyCodeRequest(ApiConstants.SEND_CODE_ACTION, dialog.email, 3);
        new GameServiceRequest().send(dialog.context, 5, request, ApiConstants.SEND_CODE_ACTION, ApiConstants.SEND_CODE_RESULT_KEY,
                new VerifyCodeCallback(dialog));
    }

    static void unbindEmail(UnbindEmailDialog dialog) {
        ResourceUtil resourceUtil = ResourceUtil.getInstance();
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) dialog.context;
        String email = dialog.email;
        String code = dialog.codeInput.getText().toString();
        UnbindEmailResultListener callback = new UnbindEmailResultListener(dialog);
        Logger.log("unbindEmail");
        RequestBuilder builder = new RequestBuilder();
        // The request fields are written in a fixed order: an int, then the email, then the
        // entered code.
        builder.putInt(0);
        builder.putString(email, 2);
        builder.putString(code, 2);
        // The reply goes through UnbindEmailCallback to UnbindEmailResultListener.
        new GameServiceRequest().send(activity, 2, builder, ApiConstants.UNBIND_EMAIL_ACTION, ApiConstants.UNBIND_EMAIL_RESULT_KEY,
                new UnbindEmailCallback(resourceUtil, callback));
    }

    /**
     * UnbindEmailHandler interprets these codes: 1 means success, 2 means failure with obj as its
     * text, and 5, 6 and 7 mean wrong code, timeout and network error.
     */
    static void postMessage(UnbindEmailDialog dialog, int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        dialog.handler.sendMessage(msg);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }
}
