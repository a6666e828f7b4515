/*
 * The constructor only sets up a titleless window that neither the back key nor outside taps can
 * close. onCreate inflates the layout and binds views by resource name, so the fields stay null
 * until it has run. One click handler serves both buttons: btn_back is matched by id and every
 * other click submits. A submit is checked locally first, showing the first failing rule's message
 * and sending nothing; otherwise the request goes out, and response decodes the reply's header and
 * user-info sections, either finishing or writing an error into the same text view.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.net.ProtocolException;


/**
 * E-mail registration, opened by the user-name form's e-mail link: the address and password become
 * an account of registration type 1, sent and answered like a user-name registration, and a new
 * account is logged in as that form logs one in. Back reopens the login dialog.
 */
public final class EmailRegisterDialog extends Dialog implements View.OnClickListener, HttpCallback {
    private UsernameRegisterDialog form;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView errorText;

    public EmailRegisterDialog(UsernameRegisterDialog form) {
        super(form.getContext(), ResourceUtil.getStyleId(form.getContext(), "sf_dialog_style"));
        this.form = form;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // requestFeature has to come before any content is set; onCreate sets the content later.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private View find(View root, String name) {
        return root.findViewById(ResourceUtil.getViewId(getContext(), name));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_email_register"), null);
        find(view, "btn_back").setOnClickListener(this);
        find(view, "btn_reigster_immediately").setOnClickListener(this);
        emailInput = (EditText) find(view, "email_input");
        passwordInput = (EditText) find(view, "password_input");
        // This one view shows the empty-input, e-mail, password and server-reply errors.
        errorText = (TextView) find(view, "invalid_username");
        setContentView(view);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == ResourceUtil.getViewId(getContext(), "btn_back")) {
            dismiss();
            // The login dialog is given the user-name form's username.
            new UserLoginDialog(getContext(), form.username).show();
            return;
        }
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String error = null;
        if (email.isEmpty() || password.isEmpty()) {
            error = ResourceUtil.getStringResource(getContext(), "sf_account_input_empty");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            error = ResourceUtil.getStringResource(getContext(), "sf_invalid_email");
        } else if (password.length() < 6) {
            error = ResourceUtil.getStringResource(getContext(), "sf_invalid_passwd");
        }
        if (error != null) {
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        AccountRequest request = new AccountRequest();
        request.account = email;
        request.password = password;
        request.type = 1;
        new GameServiceRequest().send(getContext(), 5, new RequestEnvelope(ApiConstants.REGISTER_ACTION, request),
                ApiConstants.REGISTER_ACTION, ApiConstants.HEADER_KEY, this);
    }

    /** Header code 0 with user info logs the new account in (code 2); code 2 means the address is taken. */
    @Override
    public final void response(boolean success, HttpResult result, String error) {
        // The fallback message is picked before decoding and is shown unless the reply succeeds or
        // carries code 2.
        String message = ResourceUtil.getStringResource(getContext(),
                "networkerror".equals(error) ? "sf_network_error" : "sf_register_error");
        if (success) {
            ProtocolCodec codec = new ProtocolCodec();
            codec.registerHolder(ApiConstants.HEADER_KEY, new ResponseHeaderHolder());
            codec.registerHolder(ApiConstants.USER_INFO_KEY, new UserInfoHolder());
            try {
                ParsedResponse parsed = codec.decode(result.getBody());
                ResponseHeader header = (ResponseHeader) parsed.get(ApiConstants.HEADER_KEY);
                UserInfoResponse info = (UserInfoResponse) parsed.get(ApiConstants.USER_INFO_KEY);
                // Both the header and the user-info section must be present with code 0; a header
                // of 0 with a failing user-info section falls back to the default message.
                if (header != null && header.code == 0 && info != null && info.code == 0) {
                    // Stored before the dialog closes and the form's success path runs.
                    info.store();
                    UserInfo.setEmail(info.email);
                    dismiss();
                    UsernameRegisterDialog.onRegisterSuccess(form);
                    return;
                } else if (header != null && header.code == 2) {
                    message = ResourceUtil.getStringResource(getContext(), "sf_register_account_error");
                }
            } catch (ProtocolException e) {
                Logger.log(e);
            }
        }
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
