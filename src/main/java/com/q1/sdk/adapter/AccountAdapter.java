/*
 * Lists saved accounts in rows built in code: a username, then a delete icon. setAccounts replaces
 * the adapter's own copy and refreshes the list. getView binds a row and sends its two taps to the
 * optional listener, with the account bound at that moment. A deleted account stays listed until
 * setAccounts gets a new list.
 */
package com.q1.sdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.sdk.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts under the account field: a tap on a row picks that account, a tap on its delete
 * button asks the listener to delete it.
 */
public class AccountAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<AccountInfo.Account> accounts = new ArrayList<>();
    /**
     * May stay null, and taps are then ignored; each click reads it when it fires, so a listener
     * set later also covers rows already bound.
     */
    private OnAccountActionListener listener;

    public AccountAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the list, so later changes to the caller's list show only after the next call.
     */
    public void setAccounts(List<AccountInfo.Account> accounts) {
        this.accounts.clear();
        this.accounts.addAll(accounts);
        notifyDataSetChanged();
    }

    public void setListener(OnAccountActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; the cast and the child indexes below rely on it
        // being a row built by this method.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity != null ? activity : parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Ten density-independent pixels on each side: at density 2.0 this is (int) 20.0 = 20
            // px.
            int padding = (int) (10 * row.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 gives the name the space the icon leaves, so the icon sits at
            // the end; the name is child 0 and the icon child 1.
            row.addView(new TextView(row.getContext()), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView delete = new ImageView(row.getContext());
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            row.addView(delete);
        }
        final AccountInfo.Account account = accounts.get(position);
        ((TextView) row.getChildAt(0)).setText(account.getUsername());
        // Both listeners are set again on each bind, so a recycled row reports its current
        // position and account.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v, account);
                }
            }
        });
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(v, account);
                }
            }
        });
        return row;
    }

    public interface OnAccountActionListener {
        void onItemClick(int position, View view, AccountInfo.Account data);

        void onDeleteClick(View view, AccountInfo.Account data);
    }
}
