package com.belsanex.ganga.account.usercenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the login dialog's history list: the account name and a button that forgets it.
 */
final class HistoryAccountAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList accounts;

    HistoryAccountAdapter(Context context, ArrayList accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public final int getCount() {
        return accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : View.inflate(context, ResourceUtil.getLayoutId(context, "belsanex_history_account_item"), null);
        final String account = String.valueOf(accounts.get(position));
        ((TextView) row.findViewById(ResourceUtil.getViewId(context, "history_account"))).setText(account);
        row.findViewById(ResourceUtil.getViewId(context, "clear_account_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgets the account, then clears the field if it showed that account and hides
                // the dropdown once no account is left.
                accounts.remove(account);
                AccountPrefs.removeAccount(context, account);
                notifyDataSetChanged();
                UserLoginDialog.resetAccountInput(account, !accounts.isEmpty());
            }
        });
        return row;
    }
}
