package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * "OK" after reading the other ways: back to UserLoginDialog with the same account.
 */
final class ByOthersOkClickListener implements View.OnClickListener {
    private FindPasswordByOthersDialog owner;
    ByOthersOkClickListener(FindPasswordByOthersDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismiss();
        new UserLoginDialog(this.owner.getContext(), this.owner.account).show();
    }
}
