package com.q1.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.q1.sdk.callback.CouponUseInfoCallback;
import com.q1.sdk.entity.CouponListEntity;
import com.q1.sdk.enums.coupon.CouponSelectType;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons of an order, each with its deduction. At most one usable coupon is selected; a tap
 * selects a coupon or clears the selection. The callback gets the selected coupon's number in the
 * list (1 for the first), or 0 for none.
 */
public class CouponAdater extends RecyclerView.Adapter<CouponAdater.CouponHolder> {
    private final Context context;
    private final List<CouponListEntity> coupons = new ArrayList<>();
    private CouponUseInfoCallback callback;
    private int selected = -1;

    public CouponAdater(Context context) {
        this.context = context;
    }

    public void setData(List<CouponListEntity> data) {
        coupons.clear();
        coupons.addAll(data);
        selected = -1;
        notifyDataSetChanged();
        report();
    }

    /**
     * FIRST selects the first coupon (the largest deduction) if it can be used; otherwise, or for
     * any other type, none is selected.
     */
    public void setSelectType(CouponSelectType type) {
        selected = type == CouponSelectType.FIRST && !coupons.isEmpty()
                && coupons.get(0).getCanUse() == 1 ? 0 : -1;
        notifyDataSetChanged();
        report();
    }

    /**
     * The callback is told the current selection at once, so the payer starts from what the list
     * shows.
     */
    public void setCallback(CouponUseInfoCallback callback) {
        this.callback = callback;
        report();
    }

    private void report() {
        if (callback != null) {
            callback.couponUseNumber(selected + 1);
        }
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(new CheckBox(context));
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        final int index = position;
        CouponListEntity coupon = coupons.get(position);
        boolean usable = coupon.getCanUse() == 1;
        holder.row.setText("¥" + coupon.getDeductionAmount());
        holder.row.setChecked(index == selected);
        holder.row.setEnabled(usable);
        holder.row.setOnClickListener(usable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = selected == index ? -1 : index;
                notifyDataSetChanged();
                report();
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        final CheckBox row;

        CouponHolder(CheckBox row) {
            super(row);
            this.row = row;
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
