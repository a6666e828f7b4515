/*
 * Shows an account with its initial password and lets the user enter a replacement before
 * continuing. The confirm button's listener calls confirmPassword. That method validates the entry
 * and starts an asynchronous password change, whose result reaches ChangePasswordHandler through
 * ChangePasswordCallback and sendHandlerMessage. It then closes the dialog and reports the current
 * login to the user-center listener. Touching outside the dialog does not cancel it, and the back
 * key only dismisses it.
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
import android.widget.TextView;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordDialog extends Dialog {
    String initialPassword;
    EditText passwordInput;
    Handler handler;
    Context context;
    TextView invalidPasswordText;
    private String account;
    private Button enterButton;

    public ChangePasswordDialog(Context context, String account, String initialPassword) {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        this.handler = new ChangePasswordHandler(this);
        this.account = account;
        this.initialPassword = initialPassword;
        this.context = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The no-title feature must be requested before setContentView in
        // onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private int getResId(String name) {
        return ResourceUtil.getViewId(getContext(), name);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "belsanex_setup_passwd"), null);
        setContentView(contentView);
        ((TextView) findViewById(getResId("phone_account"))).setText(this.account);
        ((TextView) findViewById(getResId("phone_initial_passwd"))).setText(this.initialPassword);
        invalidPasswordText = (TextView) contentView.findViewById(getResId("invalid_password"));
        this.passwordInput = ((EditText) findViewById(getResId("password_input")));
        this.enterButton = ((Button) findViewById(getResId("btn_enter_game")));
        // The enter button listener and the text watcher both receive this dialog, which lets them
        // reach the package-visible passwordInput and invalidPasswordText fields.
        this.enterButton.setOnClickListener(new EnterPasswordClickListener(ChangePasswordDialog.this));
        this.passwordInput.addTextChangedListener(new ChangePasswordTextWatcher(ChangePasswordDialog.this));
    }

    // Changes the password if a new one was entered, then reports the login to the listener.
    static void confirmPassword(ChangePasswordDialog dialog) {
        // Empty input skips the change entirely and goes straight to dismiss and the login report,
        // so the initial password stays in effect.
        String newPassword = dialog.passwordInput.getText().toString();
        if (newPassword != null && newPassword.length() > 0) {
            // A non-empty but invalid entry shows the inline error and returns early, leaving the
            // dialog open and sending no report.
            if (!CryptoConfig.isValidPassword(newPassword)) {
                dialog.invalidPasswordText.setVisibility(View.VISIBLE);
                return;
            }
            String password = dialog.passwordInput.getText().toString();
            String oldPassword = dialog.initialPassword;
            String targetPassword = password == null ? UserInfo.getPassword() : password;
            // The change runs asynchronously; its result arrives later through
            // ChangePasswordCallback, after the dialog has already been dismissed below.
            ResourceUtil.getInstance().setPassword(dialog.context, 0, oldPassword, targetPassword, new ChangePasswordCallback(dialog));
        }
        dialog.dismiss();
        JSONObject result = new JSONObject();
        try {
            result.put(SFUserCenter.USER_ID, UserInfo.getUserId());
            result.put(SFUserCenter.USER_NAME, UserInfo.getUserName());
            result.put(SFUserCenter.SESSION_ID, UserInfo.getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Event code 2 carries a JSON string with user id, user name and session id, the same
        // payload that UsernameRegisterDialog.onRegisterSuccess sends.
        SFUserCenter.instance().getListener().onCallBack(2, result.toString());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press dismisses, and leaving this way sends no login report to the
        // listener, unlike confirmPassword.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ChangePasswordHandler handles codes 1 and 2 on the thread that built the dialog, since the
     * Handler was created in the constructor.
     */
    static void sendHandlerMessage(ChangePasswordDialog dialog, int what) {
        Message msg = new Message();
        msg.what = what;
        dialog.handler.sendMessage(msg);
    }
}
