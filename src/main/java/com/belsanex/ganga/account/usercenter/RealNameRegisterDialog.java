/*
 * Builds the real-name form from layout resources and wires its helpers. The clear buttons empty
 * their field, and the name watcher toggles its clear button and hides the name error.
 * IdCardTextWatcher watches the ID field, RealNameRegisterClickListener handles OK, and back only
 * dismisses. submitRealName posts both values and turns the reply into a toast, closing the dialog
 * on success.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Real-name registration of the logged-in user: real name and mainland ID card number, checked
 * here (RealNameRegisterClickListener) before they are sent with the session.
 */
public final class RealNameRegisterDialog extends Dialog {
    /**
     * The activity given at construction, used for resources and toasts, including from the reply
     * callback after the dialog is dismissed.
     */
    Context context;
    EditText realnameInput;
    EditText idCardInput;
    TextView invalidRealname;
    TextView invalidId;
    ImageView clearRealnameButton;
    ImageView clearIdButton;

    public RealNameRegisterDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "sf_dialog_style"));
        // Touches outside do not close the form, so a stray tap does not discard what was typed.
        setCanceledOnTouchOutside(false);
        this.context = activity;
        // requestFeature has to run before content is set, which happens later in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private int getResId(String name) {
        return ResourceUtil.getViewId(getContext(), name);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_realname_register"), null);
        realnameInput = (EditText) view.findViewById(getResId("realname_input"));
        idCardInput = (EditText) view.findViewById(getResId("id_card_input"));
        invalidRealname = (TextView) view.findViewById(getResId("invalid_realname"));
        invalidId = (TextView) view.findViewById(getResId("invalid_id"));
        clearRealnameButton = (ImageView) view.findViewById(getResId("clear_realname"));
        clearIdButton = (ImageView) view.findViewById(getResId("clear_id"));
        // One listener serves both clear buttons: the ID button empties the ID field, and any
        // other view empties the name field.
        View.OnClickListener clear = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (v == clearIdButton ? idCardInput : realnameInput).setText("");
            }
        };
        clearRealnameButton.setOnClickListener(clear);
        clearIdButton.setOnClickListener(clear);
        realnameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each name edit hides the ID field's clear button.
                clearIdButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows while the name has text; deleting the last character
                // makes s.length() 0 and hides it.
                clearRealnameButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides a stale invalid-name note.
                invalidRealname.setVisibility(View.INVISIBLE);
            }
        });
        idCardInput.addTextChangedListener(new IdCardTextWatcher(this));
        view.findViewById(getResId("btn_ok")).setOnClickListener(new RealNameRegisterClickListener(this));
        view.findViewById(getResId("btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    /**
     * Sends name and ID with the session; the reply (int code, str msg) closes the dialog on 0,
     * else shows the server's message.
     */
    static void submitRealName(final RealNameRegisterDialog dialog, String realname, String idcard) {
        UntypedRequest params = new UntypedRequest();
        // Name goes first, then ID. The ID is upper-cased so a lower-case x check digit is sent as
        // X, matching IdCardChecker's own upper-casing.
        params.add(realname, 2);
        params.add(idcard.toUpperCase(), 2);
        new GameServiceRequest().send(dialog.context, 2, params, ApiConstants.realNameAction,
                ApiConstants.realNameResult, new HttpCallback() {
                    @Override
                    public void response(boolean success, HttpResult result, String error) {
                        // The default message is chosen first: the network error text for a
                        // transport failure, else the generic failure text. A successful reply may
                        // replace it below.
                        String msg = ResourceUtil.getStringResource(dialog.context,
                                null != error && error.equals("networkerror") ? "sf_network_error" : "sf_realname_fail");
                        if (success) {
                            // The reader is sequential, so the code has to be read before the
                            // message string.
                            int code = result.reader.readInt();
                            String serverMsg = result.readString(2);
                            Logger.log("realNameRegister: #result=" + code + " #msg=" + serverMsg);
                            // Code 0 closes the dialog and swaps in the success text. A nonzero
                            // code with an empty server message keeps the default; for example,
                            // code 5 with an empty string shows sf_realname_fail.
                            if (code == 0) {
                                dialog.dismiss();
                                msg = ResourceUtil.getStringResource(dialog.context, "sf_realname_success");
                            } else if (!serverMsg.isEmpty()) {
                                msg = serverMsg;
                            }
                        }
                        // Each path reaching here ends in one long toast with the chosen message.
                        Toast.makeText(dialog.context, msg, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
