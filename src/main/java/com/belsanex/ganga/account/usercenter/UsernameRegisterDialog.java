/*
 * Shows the username registration form and drives its flow. onCreate wires the back, register,
 * clear and show-password controls to listener objects that receive this dialog. It also prefills
 * the account field and adapts the hints and the email-registration link to
 * UserInfo.getLoginType(). register sends the account request, and UsernameRegisterCallback
 * decodes the reply and posts codes through sendHandlerMessage. UsernameRegisterHandler then calls
 * onRegisterSuccess, which persists the login and notifies the user-center listener.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class UsernameRegisterDialog extends Dialog {
    /**
     * The caller passes in this account name; it prefills the form and is handed back to
     * UserLoginDialog when the back key is pressed.
     */
    String username;
    EditText accountInput;
    EditText passwordInput;
    ImageView clearAccountButton;
    ImageView clearPasswordButton;
    Handler handler;
    Context context;
    TextView invalidUsernameText;
    private CheckBox displayPasswordCheckBox;

    public UsernameRegisterDialog(Context context, Object username) {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        new RegisterHelper();
        this.username = "";
        this.handler = new UsernameRegisterHandler(this);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.context = context;
        // The argument must be a String, and onCreate calls equals on it, so it must not be null
        // either.
        this.username = (String) username;

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private int getResId(String name) {
        return ResourceUtil.getViewId(getContext(), name);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate (getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_username_register"), null);
        contentView.findViewById(getResId("btn_back")).setOnClickListener(new UsernameBackClickListener(UsernameRegisterDialog.this));
        contentView.findViewById(getResId("btn_reigster_immediately")).setOnClickListener(new UsernameRegisterClickListener(UsernameRegisterDialog.this));
        invalidUsernameText = (TextView) contentView.findViewById(getResId("invalid_username"));
        clearAccountButton = (ImageView) contentView.findViewById(getResId("clear_account"));
        clearAccountButton.setOnClickListener(new ClearAccountClickListener(UsernameRegisterDialog.this));
        accountInput = (EditText) contentView.findViewById(getResId("account_input"));
        // An empty name leaves the field blank so its hint shows.
        if (!this.username.equals("")) {
            accountInput.setText(this.username);
        }
        accountInput.addTextChangedListener(new AccountTextWatcher(UsernameRegisterDialog.this));
        clearPasswordButton = (ImageView) contentView.findViewById(getResId("clear_password"));
        clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(UsernameRegisterDialog.this));
        passwordInput = (EditText) contentView.findViewById(getResId("password_input"));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(UsernameRegisterDialog.this));

        // The type 5 hints describe the 3-to-20-character rule that UsernameRegisterClickListener
        // checks.
        if (UserInfo.getLoginType() == 5) { // 添加提示
            accountInput.setHint("以数字或字母开头,3-20位");
            passwordInput.setHint("以数字或字母开头,3-20位");
        }

        final TextView emailRegisterText = (TextView) contentView.findViewById(getResId("email_register"));
        // The email-registration link is visible only for login type 0; any other type hides it
        // here.
        if (UserInfo.getLoginType() != 0) {
            emailRegisterText.setVisibility(View.INVISIBLE);
        }

        String linkPrefix = ResourceUtil.getStringResource(getContext(), "sf_username_register");
        // The link text is the prefix string followed by a clickable part, whose span covers the
        // clickable string from its first to its last character.
        SpannableStringBuilder ssb = new SpannableStringBuilder(linkPrefix);
        RegisterLinkSpan span = new RegisterLinkSpan(UsernameRegisterDialog.this);
        String emailRegisterClickable = ResourceUtil.getStringResource(getContext(), "sf_email_register_clickable");
        SpannableString spannableString = new SpannableString(emailRegisterClickable);
        spannableString.setSpan(span, 0, emailRegisterClickable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(spannableString);
        emailRegisterText.setText(ssb);
        // LinkMovementMethod lets taps on the text reach the span; without it, the span is drawn
        // but taps are not delivered to it.
        emailRegisterText.setMovementMethod(LinkMovementMethod.getInstance());

        if ((UserInfo.getLoginType() == 3) || (UserInfo.getLoginType() == 4) || (UserInfo.getLoginType() == 6)) {
            emailRegisterText.setVisibility(View.INVISIBLE);
        }

        displayPasswordCheckBox = (CheckBox) contentView.findViewById(getResId("cb_display_passwd"));
        displayPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(UsernameRegisterDialog.this));

        setContentView(contentView);
    }

    /**
     * The typed account and password are sent with request type 2, and UsernameRegisterCallback
     * handles the reply asynchronously.
     */
    static void register(UsernameRegisterDialog dialog) {
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.account = dialog.accountInput.getText().toString();
        accountRequest.password = dialog.passwordInput.getText().toString();
        accountRequest.type = 2;
        RequestEnvelope envelope = new RequestEnvelope(ApiConstants.REGISTER_ACTION, accountRequest);
        new GameServiceRequest().send(dialog.context, 5, envelope, ApiConstants.REGISTER_ACTION, ApiConstants.HEADER_KEY,
                new UsernameRegisterCallback(dialog));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns to a new login dialog built with the username given to this dialog,
        // not with what was typed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            dismiss();
            new UserLoginDialog(getContext(), this.username).show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * This must run after UsernameRegisterCallback has copied the reply into UserInfo, because it
     * persists and reports those values. Event code 2 carries a JSON string with user id, user
     * name and session id. A JSON error is only printed, and the listener still receives whatever
     * fields were added.
     */
    static void onRegisterSuccess(UsernameRegisterDialog dialog) {
        UserInfoStore.saveUserInfo(dialog.context, false);
        AccountPrefs.saveAccountName(dialog.context, UserInfo.getUserName());
        CryptoConfig.setLoggedIn(true);

        JSONObject result = new JSONObject();
        try {
            result.put(SFUserCenter.USER_ID, UserInfo.getUserId());
            result.put(SFUserCenter.USER_NAME, UserInfo.getUserName());
            result.put(SFUserCenter.SESSION_ID, UserInfo.getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SFUserCenter.instance().getListener().onCallBack(2, result.toString());
    }

    /**
     * UsernameRegisterHandler handles these codes: 1 means success, 2 means login error, 4 means
     * register error with obj as its text, and 5 means network error.
     */
    static void sendHandlerMessage(UsernameRegisterDialog dialog, int what, String obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        dialog.handler.sendMessage(msg);
    }
}
