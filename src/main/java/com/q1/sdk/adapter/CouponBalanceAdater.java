package com.q1.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.q1.sdk.entity.CouponBalanceResponse;
import com.q1.sdk.enums.coupon.CouponSelectType;
import com.q1.sdk.free.callback.CouponPayCallback;
import com.q1.sdk.utils.Q1Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways the account balance can pay part of an order, each with the amount it takes off. At
 * most one is selected; a tap selects a row or clears the selection. The callback gets the
 * selected row's number in the list (1 for the first), or 0 for none.
 */
public class CouponBalanceAdater extends RecyclerView.Adapter<CouponAdater.CouponHolder> {
    private final Context context;
    private final List<CouponBalanceResponse.BalanceData> balances = new ArrayList<>();
    private final CouponPayCallback callback;
    private int selected = -1;

    public CouponBalanceAdater(Context context, List<CouponBalanceResponse.BalanceData> balances,
                               CouponPayCallback callback) {
        this.context = context;
        this.balances.addAll(balances);
        this.callback = callback;
    }

    /**
     * FIRST selects the first row (the largest deduction); any other type selects none. The
     * callback is told at once.
     */
    public void setSelectType(CouponSelectType type) {
        selected = type == CouponSelectType.FIRST && !balances.isEmpty() ? 0 : -1;
        notifyDataSetChanged();
        report();
    }

    private void report() {
        if (callback != null) {
            callback.balanceUseNumber(selected + 1);
        }
    }

    @Override
    public CouponAdater.CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponAdater.CouponHolder(new CheckBox(context));
    }

    @Override
    public void onBindViewHolder(CouponAdater.CouponHolder holder, int position) {
        final int index = position;
        holder.row.setText("¥" + Q1Utils.formatDecimal(balances.get(position).getUseRebates()));
        holder.row.setChecked(index == selected);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = selected == index ? -1 : index;
                notifyDataSetChanged();
                report();
            }
        });
    }

    @Override
    public int getItemCount() {
        return balances.size();
    }
}
