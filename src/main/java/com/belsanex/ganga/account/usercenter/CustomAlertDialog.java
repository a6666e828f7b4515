/*
 * A two-button alert dialog whose title, message, button texts and button listeners are set
 * through static setters. onCreate applies these values once, so the setters take effect only when
 * called before the dialog is first shown. Clicking either button dismisses the dialog and then
 * calls the matching listener with BUTTON_NEGATIVE or BUTTON_POSITIVE.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public final class CustomAlertDialog extends Dialog implements View.OnClickListener {
    private CharSequence title;
    private CharSequence message;
    private CharSequence okText;
    private DialogInterface.OnClickListener okListener;
    private CharSequence cancelText;
    private DialogInterface.OnClickListener cancelListener;

    public static void setAlertTitle(CustomAlertDialog dialog, CharSequence title) {
        dialog.title = title;
    }

    public static void setAlertMessage(CustomAlertDialog dialog, CharSequence message) {
        dialog.message = message;
    }

    public static void setOkText(CustomAlertDialog dialog, CharSequence okText) {
        dialog.okText = okText;
    }

    public static void setOkListener(CustomAlertDialog dialog, DialogInterface.OnClickListener listener) {
        dialog.okListener = listener;
    }

    public static void setCancelText(CustomAlertDialog dialog, CharSequence cancelText) {
        dialog.cancelText = cancelText;
    }

    public static void setCancelListener(CustomAlertDialog dialog, DialogInterface.OnClickListener listener) {
        dialog.cancelListener = listener;
    }

    public CustomAlertDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }


    private int getResId(String name) {
        return ResourceUtil.getViewId(getContext(), name);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate (getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_dialog_alert"), null);
        setContentView(contentView);

        // The title view is made visible only when a title was set; otherwise the layout's own
        // visibility is kept.
        if (title != null) {
            ((TextView) findViewById(getResId("alert_title"))).setText(title);
            ((TextView) findViewById(getResId("alert_title"))).setVisibility(View.VISIBLE);
        }

        if (message != null) {
            ((TextView) findViewById(getResId("alert_content"))).setText(message);
        }

        // A null button text keeps whatever text the layout defines for that button.
        if (okText != null) {
            ((TextView) findViewById(getResId("alert_ok"))).setText(okText);
        }

        if (cancelText != null) {
            ((TextView) findViewById(getResId("alert_cancel"))).setText(cancelText);
        }
        // Both buttons always get this click handler, even when no listener was set, so a click
        // still dismisses the dialog.
        findViewById(getResId("alert_cancel")).setOnClickListener(this);
        findViewById(getResId("alert_ok")).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int resId = view.getId();
        // Ids are resolved by name on each click and compared with the clicked view's id; clicks
        // from any other view are ignored.
        if (resId == getResId("alert_cancel")) {
            // Dismissal happens before the listener runs, so the listener receives a dialog that
            // is already dismissed.
            this.dismiss();
            if (this.cancelListener != null) {
                this.cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (resId == getResId("alert_ok")) {
            this.dismiss();
            if (this.okListener != null) {
                this.okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }
}
