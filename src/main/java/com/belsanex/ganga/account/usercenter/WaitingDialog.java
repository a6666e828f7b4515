package com.belsanex.ganga.account.usercenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class WaitingDialog extends ProgressDialog {
    private String account;

    private int getResourceId(String id) {
        return ResourceUtil.getViewId(getContext(), id);
    }

    public WaitingDialog(Context context, String str) {
        super(context);
        this.account = str;
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        // Any loss of window focus closes this dialog, for example when another window appears
        // over it.
        if (!z) {
            dismiss();
        }
    }

    @Override
    public final void show() {
        super.show();
        // The layout is set after super.show(), replacing the default progress view. The
        // change-account button is hidden with 8, which is View.GONE.
        View inflate = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_auto_login"), null);
        setContentView(inflate);
        ((TextView) inflate.findViewById(getResourceId("user_account"))).setText(this.account);
        ((Button) inflate.findViewById(getResourceId("change_accout"))).setVisibility(8);
    }
}
