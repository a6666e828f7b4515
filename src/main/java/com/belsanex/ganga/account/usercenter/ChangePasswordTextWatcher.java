/*
 * A text watcher for the change-password dialog. Only onTextChanged acts, so each typed or deleted
 * character hides the error line again until something makes it visible.
 */
package com.belsanex.ganga.account.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hides the invalid-password line of the change-password dialog as soon as the text changes.
 */
final class ChangePasswordTextWatcher implements TextWatcher {
    private ChangePasswordDialog dialog;

    ChangePasswordTextWatcher(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE rather than INVISIBLE, so the layout closes the space the error line took.
        this.dialog.invalidPasswordText.setVisibility(View.GONE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
