package com.belsanex.ganga.account.usercenter;

/**
 * Runs first in every new login dialog: its history list starts hidden, so the shared editing flag
 * left by an earlier dialog is cleared and the first dropdown tap opens the list.
 */
final class LoginInitializer {
    LoginInitializer() {
        UserLoginDialog.accountEditing = false;
    }
}
