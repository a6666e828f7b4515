package com.belsanex.ganga.account.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Watches an account field (or, through PasswordTextWatcher, a password field): its clear button
 * shows while there is text, and the error line hides as soon as the text changes.
 */
class AccountTextWatcher implements TextWatcher {
    private final View clearButton;
    private final View errorText;

    AccountTextWatcher(View clearButton, View errorText) {
        this.clearButton = clearButton;
        this.errorText = errorText;
    }

    AccountTextWatcher(UsernameRegisterDialog dialog) {
        this(dialog.clearAccountButton, dialog.invalidUsernameText);
    }

    AccountTextWatcher(AccountVerifyDialog dialog) {
        this(dialog.clearButton, dialog.errorText);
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
