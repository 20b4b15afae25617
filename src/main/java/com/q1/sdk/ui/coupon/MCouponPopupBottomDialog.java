/*
 * Bottom sheet that lists the user's coupons in two sections, usable and unusable, each with a
 * count heading. It also offers an explanation page and a link to redeem a code. The constructor
 * finds the views first, then refreshLists fills or hides each section from the two lists it was
 * given. The explanation link cancels this sheet, and the explanation's cancel listener shows it
 * again. The redeem link opens an ExchangeDialog with the same callback, so a successful
 * redemption calls refresh on it.
 */
package com.q1.sdk.ui.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.q1.sdk.R;
import com.q1.sdk.adapter.CouponAdater;
import com.q1.sdk.callback.CouponUseInfoCallback;
import com.q1.sdk.entity.CouponListEntity;
import com.q1.sdk.enums.coupon.CouponSelectType;
import com.q1.sdk.free.callback.CouponSelectable;
import com.q1.sdk.ui.BasePopupBottomDialog;
import com.q1.sdk.utils.ResUtils;

import java.util.List;

/**
 * 代金券列表
 */
public class MCouponPopupBottomDialog extends BasePopupBottomDialog implements View.OnClickListener, CouponSelectable {

    /**
     * Field initializers run after super(context) returns, so getContext() already has a value
     * here.
     */
    private final CouponAdater usableAdapter = new CouponAdater(getContext()); // 可使用的代金券
    private final CouponAdater disabledAdapter = new CouponAdater(getContext()); // 不可使用的代金券
    private final CouponUseInfoCallback useCallback;
    private final List<CouponListEntity> usableCoupons;
    private final List<CouponListEntity> disabledCoupons;
    private RecyclerView usableList;
    private RecyclerView disabledList;
    private NestedScrollView scrollView;
    private TextView usableCountView;
    private TextView disabledCountView;
    private CouponExplainDialog explainDialog;
    private TextView noDataView;
    /**
     * Passed to ExchangeDialog as its user name; an empty value makes that dialog ask the user to
     * log in instead of sending a request.
     */
    private final String message;
    private final Context context;

    public MCouponPopupBottomDialog(Context context, List<CouponListEntity> usableCoupons,
                                    List<CouponListEntity> disabledCoupons,
                                    CouponUseInfoCallback useCallback, String message) {
        super(context);
        this.useCallback = useCallback;
        this.usableCoupons = usableCoupons;
        this.disabledCoupons = disabledCoupons;
        this.message = message;
        this.context = context;

        initViews();
        refreshLists();

    }

    private void refreshLists() {
        // 判断代金券长度
        if (usableCoupons.size() == 0 && disabledCoupons.size() == 0) {
            usableList.setVisibility(View.GONE);
            disabledList.setVisibility(View.GONE);
            disabledCountView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            // 可使用代金券
            usableCountView.setText(ResUtils.getString(R.string.q1_usable_coupon) + "（" + usableCoupons.size() + "）");
            if (usableCoupons.size() > 0) {
                usableList.setAdapter(usableAdapter);
                usableAdapter.setData(usableCoupons);
                // The usable adapter gets its data first, then starts in FIRST selection mode and
                // reports through useCallback.
                usableAdapter.setSelectType(CouponSelectType.FIRST);
                usableAdapter.setCallback(useCallback);
                noDataView.setVisibility(View.GONE);
            } else {
                usableList.setVisibility(View.GONE);
                // With no usable coupons, the caller is told zero are in use. Example: 0 usable
                // and 2 unusable shows the heading with "（0）", the placeholder, and the unusable
                // list with "（2）".
                useCallback.couponUseNumber(0);
                noDataView.setVisibility(View.VISIBLE);
            }
            // 不可使用代金卷
            if (disabledCoupons.size() > 0) {
                disabledList.setAdapter(disabledAdapter);
                disabledAdapter.setData(disabledCoupons);
                // The unusable heading text is set only when that list has entries; otherwise the
                // heading is hidden.
                disabledCountView.setText(ResUtils.getString(R.string.q1_disabled_coupon) + "（" + disabledCoupons.size() + "）");
            } else {
                disabledList.setVisibility(View.GONE);
                disabledCountView.setVisibility(View.GONE);
            }
        }

    }

    private void initViews() {
        TextView useView = findViewById(R.id.tv_now_exchange_bc_cp06);
        ImageView cancelImage = findViewById(R.id.iv_close_bc_cp03);
        TextView explains = findViewById(R.id.tv_instructions_bc_cp02);
        usableList = findViewById(R.id.recycler_coupon);
        disabledList = findViewById(R.id.recycler_not_use);
        scrollView = findViewById(R.id.sv_coupon);
        usableCountView = findViewById(R.id.tv_coupon_number);
        disabledCountView = findViewById(R.id.tv_unusable_coupon_number);
        noDataView = findViewById(R.id.tv_not_data);
        //确认按钮
        Button confirmButton = findViewById(R.id.btn_confirm_pay_bc_cp05);
        //关闭嵌套滑动
        usableList.setNestedScrollingEnabled(false);
        // Nested scrolling is off for both lists, so neither scrolls on its own within the layout.
        disabledList.setNestedScrollingEnabled(false);

        cancelImage.setOnClickListener(this);
        explains.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        explainDialog = new CouponExplainDialog(getContext(),
                ResUtils.getString(R.string.q1_mcoupon_explain),
                ResUtils.getString(R.string.q1_mcoupon_explain_content));
        explainDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                show();
            }
        });
        //兑换
        useView.setOnClickListener(this);
        // Underlines the redeem link by setting flags on its text paint.
        TextPaint paint = useView.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setSelectType(CouponSelectType type) {
        usableAdapter.setSelectType(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coupon_pay;
    }

    @Override
    public String getPageId() {
        return "CP";
    }

    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.iv_close_bc_cp03) {
            dismiss();

        } else if (i == R.id.tv_instructions_bc_cp02) {
            // The sheet is cancelled before the explanation shows; the explanation's cancel
            // listener reopens it.
            cancel();
            explainDialog.show();

        } else if (i == R.id.btn_confirm_pay_bc_cp05) {
            dismiss();

        } else if (i == R.id.tv_now_exchange_bc_cp06) {
            // A new ExchangeDialog is built on every tap and opens on top of this sheet, which
            // stays open.
            new ExchangeDialog(context, message, useCallback).show();

        }

    }
}
