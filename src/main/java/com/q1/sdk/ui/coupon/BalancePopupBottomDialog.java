/*
 * Bottom sheet for paying with balance-only coupons. It shows the total rebate balance and lists
 * the response's coupons through an adapter that also receives the pay callback. Tapping the
 * explanation link cancels this sheet and opens a CouponExplainDialog; that dialog's cancel
 * listener shows this sheet again, so the two take turns rather than stacking. Close and confirm
 * both just dismiss the sheet. Selection changes go to the adapter through setSelectType.
 */
package com.q1.sdk.ui.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.q1.sdk.R;
import com.q1.sdk.adapter.CouponBalanceAdater;
import com.q1.sdk.entity.CouponBalanceResponse;
import com.q1.sdk.enums.coupon.CouponSelectType;
import com.q1.sdk.free.callback.CouponPayCallback;
import com.q1.sdk.free.callback.CouponSelectable;
import com.q1.sdk.ui.BasePopupBottomDialog;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

/**
 * 代金券 - 余额专属支付
 */
public class BalancePopupBottomDialog extends BasePopupBottomDialog implements View.OnClickListener, CouponSelectable {
    private final CouponPayCallback useCallback;
    /**
     * Refers to this same dialog; getSelf() hands it out as a CouponSelectable.
     */
    private final CouponSelectable self = this;
    private final CouponBalanceResponse response;
    private final CouponBalanceAdater adapter;
    private RecyclerView recyclerView;
    private CouponExplainDialog explainDialog;
    private View noDataView;

    public BalancePopupBottomDialog(Context context, CouponBalanceResponse response, CouponPayCallback callback) {
        super(context);
        useCallback = callback;
        this.response = response;
        // The adapter is built before initViews because initViews attaches it to the list.
        // initViews also calls size() on the same data list, so neither the response nor its data
        // may be null.
        adapter = new CouponBalanceAdater(getContext(), this.response.getData(), callback);
        initViews();
    }

    private void initViews() {
        ImageView cancelImage = findViewById(R.id.iv_close_bc_cb03);
        TextView explainView = findViewById(R.id.tv_instructions_bc_cb02);
        recyclerView = findViewById(R.id.recycler_coupon);
        TextView balanceView = findViewById(R.id.tv_total_balance);
        //确认按钮
        Button confirmButton = findViewById(R.id.btn_confirm_pay_bc_cb05);
        //暂无数据
        noDataView = findViewById(R.id.tv_not_data);

        // Fills the balance format string with the rebate amount, formatted by formatDecimal.
        balanceView.setText(String.format(ResUtils.getString(R.string.q1_total_balance),
                Q1Utils.formatDecimal(response.getRebateDouble())));
        recyclerView.setAdapter(adapter);
        //关闭嵌套滑动
        recyclerView.setNestedScrollingEnabled(false);

        cancelImage.setOnClickListener(this);
        explainView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        explainDialog = new CouponExplainDialog(getContext(), ResUtils.getString(R.string.q1_balance_explain),
                response.getRuleMsg());
        // The explanation's confirm button calls cancel(), which runs this listener and brings the
        // sheet back.
        explainDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                show();
            }
        });
        int size = response.getData().size();
        // An empty coupon list reveals the no-data placeholder; nothing in this class hides it
        // again.
        if (size == 0) {
            noDataView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setSelectType(CouponSelectType type) {
        adapter.setSelectType(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coupon_balance_pay;
    }

    public CouponSelectable getSelf() {
        return self;
    }

    @Override
    public String getPageId() {
        return "CB";
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_close_bc_cb03) {
            dismiss(); // 取消

        } else if (i == R.id.tv_instructions_bc_cb02) {
            // cancel() hides this sheet before the explanation appears; the explanation's cancel
            // listener is what reopens it.
            cancel();
            explainDialog.show();

        } else if (i == R.id.btn_confirm_pay_bc_cb05) {
            dismiss(); // 确定

        }
    }
}
