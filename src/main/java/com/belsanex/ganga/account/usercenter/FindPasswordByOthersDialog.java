/*
 * Builds the alternative-recovery screen from the belsanex_find_password_by_others layout. Its
 * back and OK controls are handed to ByOthersBackClickListener and ByOthersOkClickListener, each
 * given this dialog. The account string is kept only so it can be passed on when the login dialog
 * is rebuilt.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows other ways to recover a password. Back, by button or key, returns to UserLoginDialog with the
 * same account.
 */
public final class FindPasswordByOthersDialog extends Dialog {

    /**
     * Starts as an empty string and is replaced by the constructor argument, which must be a
     * String or null because of the cast.
     */
    String account = "";

    public FindPasswordByOthersDialog(Context context, final Object account) {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        this.setCanceledOnTouchOutside(false);
        // Not cancelable by touch or Back. onKeyDown handles Back explicitly so UserLoginDialog is
        // reopened.
        this.setCancelable(false);

        this.account = (String) account;
        // Window features have to be requested before content is added, and onCreate sets the
        // content later.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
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
                "belsanex_find_password_by_others"), null);
        
        ImageView backButton = (ImageView) view.findViewById(this.getResId("btn_back"));
        // The back control is made visible here explicitly, whatever its visibility in the layout.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ByOthersBackClickListener(this));

        final View okButton = view.findViewById(this.getResId("btn_ok"));
        okButton.setOnClickListener(new ByOthersOkClickListener(this));

        this.setContentView(view);
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        // Only the first Back event is handled; key repeats fall through to the default behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.dismiss();
            final UserLoginDialog loginDialog = new UserLoginDialog(getContext(), account);
            loginDialog.show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
