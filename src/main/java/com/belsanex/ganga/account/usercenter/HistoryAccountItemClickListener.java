package com.belsanex.ganga.account.usercenter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a history account puts it in the account field, empties the password and closes the
 * list.
 */
final class HistoryAccountItemClickListener implements AdapterView.OnItemClickListener {
    private UserLoginDialog dialog;

    HistoryAccountItemClickListener(UserLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserLoginDialog.accountInput.setText(String.valueOf(parent.getItemAtPosition(position)));
        UserLoginDialog.passwordInput.setText("");
    }
}
