package com.belsanex.ganga.account.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches a password field: its clear button shows while there is text, and the error line hides
 * as soon as the text changes.
 */
final class PasswordTextWatcher implements TextWatcher {
    private final View clearButton;
    private final View errorText;

    PasswordTextWatcher(UsernameRegisterDialog dialog) {
        this.clearButton = dialog.clearPasswordButton;
        this.errorText = dialog.invalidUsernameText;
    }

    PasswordTextWatcher(FindAndSetPasswordDialog dialog) {
        this.clearButton = dialog.clearPasswordButton;
        this.errorText = dialog.errorText;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        errorText.setVisibility(View.GONE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
