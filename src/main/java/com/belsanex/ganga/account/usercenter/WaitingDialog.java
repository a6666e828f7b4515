/*
 * A progress dialog that shows the given account name in its own layout. It closes itself whenever
 * its window loses focus, for example when another window comes in front.
 */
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

    public WaitingDialog(Context context, String account) {
        super(context);
        this.account = account;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus dismisses at once; regaining focus does nothing.
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    public final void show() {
        super.show();
        // The layout is set after super.show(), replacing the default progress view. The
        // change-account button is hidden (View.GONE).
        View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_auto_login"), null);
        setContentView(view);
        ((TextView) view.findViewById(getResourceId("user_account"))).setText(this.account);
        ((Button) view.findViewById(getResourceId("change_accout"))).setVisibility(View.GONE);
    }
}
