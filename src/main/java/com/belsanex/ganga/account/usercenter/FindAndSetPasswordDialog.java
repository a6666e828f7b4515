/*
 * Collects a verification code and a new password for a known account, then submits the reset.
 * onCreate inflates the layout, wires each control to its listener and starts a countdown that
 * locks the code button; onStop cancels the countdown. The reset button's listener validates the
 * inputs and calls resetPassword. Its ResetPasswordResponse either posts 1 to the handler or calls
 * dismissAndNotify with 2 or 3. ResetPasswordHandler then opens the login dialog or shows a toast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public final class FindAndSetPasswordDialog extends Dialog {
    ImageView clearCodeButton;
    EditText codeInput;
    TextView errorText;
    Button getCodeButton;
    ImageView clearPasswordButton;
    EditText newPasswordInput;
    Context context;
    int countdownSeconds;
    CodeCountDownTimer countDownTimer;
    /**
     * Created in the constructor with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that builds the dialog, and that thread must have one.
     */
    Handler handler;
    String account;

    public FindAndSetPasswordDialog(final Context context, final int countdownSeconds,
                                    final Object account) {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        new RequestBody();
        handler = new ResetPasswordHandler(this);
        // Outside touches and the Back key do not cancel the dialog. onKeyDown handles Back itself
        // so the previous dialog can be reopened.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.context = context;
        this.countdownSeconds = countdownSeconds;
        // The cast requires a String or null and throws ClassCastException for any other object.
        this.account = (String) account;
        // Window features must be requested before content is added, and onCreate sets the content
        // later, so asking here keeps that order.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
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
                "belsanex_find_and_set_password"), null);
        final ImageView backButton = (ImageView) view.findViewById(this.getResId("btn_back"));
        backButton.setOnClickListener(new ResetBackClickListener(this));
        clearCodeButton = ((ImageView) view.findViewById(this.getResId("clear_code")));
        clearCodeButton.setOnClickListener(new ClearCodeClickListener(this));
        codeInput = ((EditText) view.findViewById(this.getResId("code_input")));
        codeInput.addTextChangedListener(new CodeTextWatcher(this));

        errorText = ((TextView) view.findViewById(this.getResId("invalid_new_password")));
        getCodeButton = ((Button) view.findViewById((this.getResId("btn_identity_verify"))));
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));

        // countdownSeconds * 1000 is int arithmetic: 60 gives 60000 ms, with a tick every 1000 ms,
        // so the label counts down about once a second.
        countDownTimer = new CodeCountDownTimer(this, countdownSeconds * 1000, 1000);
        countDownTimer.start();

        clearPasswordButton = ((ImageView) view
                .findViewById(this.getResId("clear_new_password")));
        clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
        newPasswordInput = ((EditText) view.findViewById(this.getResId("new_password_input")));
        newPasswordInput.addTextChangedListener(new PasswordTextWatcher(this));

        final View resetButton = view.findViewById(this
                .getResId("btn_reset_password"));
        resetButton.setOnClickListener(new ResetPasswordClickListener(this));

        this.setContentView(view);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        countDownTimer.cancel();
    }

    /**
     * Asks the service to send a new code for this account; ResendCodeResponse handles the reply.
     */
    final void requestResetCode() {
        ParamRequest request = new ParamRequest(ApiConstants.resendCodeAction, account, 2);
        GameServiceRequest gameServiceRequest = new GameServiceRequest();
        gameServiceRequest.send(this.context, 5,
                request, ApiConstants.resendCodeAction,
                ApiConstants.resendCodeResult, new ResendCodeResponse(this));
    }

    final void resetPassword() {
        String code = codeInput.getText().toString();
        String password = newPasswordInput.getText().toString();
        ParamRequest resetRequest = new ParamRequest(ApiConstants.resetPasswordAction, account, code, password);
        GameServiceRequest request = new GameServiceRequest();
        request.send(this.context, 5,
                resetRequest, ApiConstants.resetPasswordAction,
                ApiConstants.resetPasswordResult, new ResetPasswordResponse(this));
    }

    final boolean isInputComplete() {
        // Whitespace-only input counts as present, since only emptiness is checked.
        return !codeInput.getText().toString().isEmpty() && !newPasswordInput.getText().toString().isEmpty();
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        // Only the first Back event is acted on. Repeats from a held key have a non-zero repeat
        // count and go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.dismiss();
            // A fresh FindPasswordDialog is built with the same account, returning the user to the
            // previous step.
            final FindPasswordDialog findPasswordDialog = new FindPasswordDialog(getContext(),
                    account);
            findPasswordDialog.show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    final void dismissAndNotify(int what) {
        // The dialog is dismissed first. The message is queued and handled later on the handler's
        // looper by ResetPasswordHandler: 2 shows a reset error and 3 a network error.
        this.dismiss();
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }
}
