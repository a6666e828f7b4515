/*
 * Holds dialog options as public fields, by default cancelable with no cancel text. Creating one
 * stores the activity in CommonDialog.currentActivity.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogBuilder {
    public CharSequence title;
    public CharSequence content;
    public DialogInterface.OnClickListener cancelListener;
    public CharSequence cancelText = null;
    public boolean cancelable = true;

    public DialogBuilder(Activity activity) {
        CommonDialog.currentActivity = activity;
    }
}
