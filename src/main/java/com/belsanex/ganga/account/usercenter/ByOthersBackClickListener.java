package com.belsanex.ganga.account.usercenter;

import android.view.View;

/**
 * The back button of FindPasswordByOthersDialog (and, through ByOthersOkClickListener, its "OK"):
 * returns to UserLoginDialog with the same account.
 */
class ByOthersBackClickListener implements View.OnClickListener {
    private FindPasswordByOthersDialog owner;
    ByOthersBackClickListener(FindPasswordByOthersDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dismiss();
        new UserLoginDialog(this.owner.getContext(), this.owner.account).show();
    }
}
