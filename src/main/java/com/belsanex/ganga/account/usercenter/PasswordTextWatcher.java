package com.belsanex.ganga.account.usercenter;

/**
 * Watches a password field as AccountTextWatcher watches an account field.
 */
final class PasswordTextWatcher extends AccountTextWatcher {

    PasswordTextWatcher(UsernameRegisterDialog dialog) {
        super(dialog.clearPasswordButton, dialog.invalidUsernameText);
    }

    PasswordTextWatcher(FindAndSetPasswordDialog dialog) {
        super(dialog.clearPasswordButton, dialog.errorText);
    }
}
