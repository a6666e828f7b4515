package com.belsanex.ganga.account.usercenter;

/**
 * "OK" after reading the other ways: back to UserLoginDialog with the same account.
 */
final class ByOthersOkClickListener extends ByOthersBackClickListener {
    ByOthersOkClickListener(FindPasswordByOthersDialog owner) {
        super(owner);
    }
}
