/*
 * Only context is fixed at construction; every other field is public, mutable and unchecked, and
 * is read as it stands when applied.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Settings for a CustomAlertDialog, applied by the caller through CustomAlertDialog's static setters.
 */
public final class CustomAlertDialogBuilder {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * Defaults to true; the other fields start as null.
     */
    public boolean cancelable = true;

    public CustomAlertDialogBuilder(Context context) {
        this.context = context;
    }
}
