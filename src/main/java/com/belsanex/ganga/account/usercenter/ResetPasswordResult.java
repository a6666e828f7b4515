package com.belsanex.ganga.account.usercenter;

/**
 * Outcome of a password reset: code 0 done, 2 wrong code.
 */
public class ResetPasswordResult extends ResponseHeader {
}
