/*
 * Backs a list of AccountInfo.Account rows built from item_exchange, each with an exchange button.
 * A tap on that button is passed, together with the account at that row, to the OnExchangeListener
 * set through setListener, and nothing happens when no listener is set. Accounts arrive through
 * setAccounts, which swaps in the caller's list and asks the view to redraw; until then the list
 * is empty and no rows appear.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAdapter extends BaseAdapter {
    private Context context;
    private List<AccountInfo.Account> accountList = new ArrayList<>();

    public ExchangeAdapter(Context context) {
        this.context = context;
    }

    public void setAccounts(List<AccountInfo.Account> accountList) {
        this.accountList = accountList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Recycled rows reuse the holder from their tag, yet every view reference in it is refreshed
     * by id on each call, so no holder field is read before these lookups run.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExchangeViewHolder holder;
        if (convertView == null) {
            holder = new ExchangeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exchange, null);
            convertView.setTag(holder);
        } else {
            holder = (ExchangeViewHolder) convertView.getTag();
        }
        holder.iconView = convertView.findViewById(R.id.iv_icon);
        holder.numTv = convertView.findViewById(R.id.tv_num);
        holder.useMoneyTv = convertView.findViewById(R.id.tv_use_money);
        holder.divider = convertView.findViewById(R.id.view);
        holder.numDescTv = convertView.findViewById(R.id.tv_num_des);
        holder.exchangeBtn = convertView.findViewById(R.id.tv_exchange);
        holder.exchangeNumTv = convertView.findViewById(R.id.tv_exchange_num);


        // The account is fetched by the captured position when the button is clicked, so the
        // callback gets whatever account sits at that index in the current list at that moment.
        holder.exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onExchangeClick(view, accountList.get(position));
                }
            }
        });
        return convertView;
    }

    class ExchangeViewHolder {
        ImageView iconView;
        TextView numTv;
        TextView useMoneyTv;
        View divider;
        TextView numDescTv;
        TextView exchangeBtn;
        TextView exchangeNumTv;
    }

    private OnExchangeListener listener;

    public void setListener(OnExchangeListener listener) {
        this.listener = listener;
    }

    public interface OnExchangeListener {
        void onItemSelected(int position, View view, AccountInfo.Account account);

        void onExchangeClick(View view, AccountInfo.Account account);
    }
}
