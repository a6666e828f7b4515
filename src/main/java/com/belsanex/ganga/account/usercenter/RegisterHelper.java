package com.belsanex.ganga.account.usercenter;

/**
 * Runs first in every user-name registration form: a quick registration left pending by the login
 * dialog is dropped, so a later login success reports normally instead of asking for a new
 * password.
 */
final class RegisterHelper {
    RegisterHelper() {
        UserLoginDialog.registerPending = false;
    }
}
