/*
 * Shows an alert built from the belsanex_buoy_dialog layout, with a title, a body and one cancel
 * button. Title, content, cancel text and cancel listener are set through the static setters and
 * read only in onCreate. They must therefore be set before the dialog is first shown; later
 * changes don't reach the views.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public final class CommonDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener cancelListener;
    private CharSequence title;
    private CharSequence content;
    private CharSequence cancelText = null;
    /**
     * Filled in by DialogBuilder's constructor and returned by getCurrentActivity.
     */
    static Activity currentActivity;

    public static void setTitle(CommonDialog dialog, CharSequence title) {
        dialog.title = title;
    }

    public static void setContent(CommonDialog dialog, CharSequence content) {
        dialog.content = content;
    }

    public CommonDialog(Context context)
    {
        super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
        // requestFeature has to come before any content is set, which happens later in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public static void setCancelText(CommonDialog dialog, CharSequence cancelText) {
        dialog.cancelText = cancelText;
    }

    public static void setCancelListener(CommonDialog dialog, DialogInterface.OnClickListener cancelListener) {
        dialog.cancelListener = cancelListener;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    private int getIdByName(String id) {
        return ResourceUtil.getViewId(getContext(), id);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_buoy_dialog"), null));

        // The title view is made visible only when a title was given; otherwise it keeps the
        // visibility from the layout.
        if (title != null) {
            ((TextView)findViewById(getIdByName("alert_title"))).setText(title);
            ((TextView)findViewById(getIdByName("alert_title"))).setVisibility(View.VISIBLE);
        }
        if (content != null) {
            ((TextView)findViewById(getIdByName("alert_content"))).setText(content);
        }
        if (cancelText != null) {
            ((TextView)findViewById(getIdByName("alert_cancel"))).setText(cancelText);
        }
        // The click handler is attached whether or not custom cancel text was set.
        findViewById(getIdByName("alert_cancel")).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == getIdByName("alert_cancel")) {
            // The dialog is dismissed first, then the listener receives BUTTON_NEGATIVE.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }
}
