/*
 * The order's parameters reach this screen through a static slot that start fills. The panel is
 * built in code, and then the balance and coupon queries start together. Each load callback
 * recomputes the best deduction, and the two sheets call back with a one-based pick that replaces
 * the coupon or the balance. At most one deduction is held at a time, and pay sends the coupon if
 * one is set, else the balance, else a plain order. The ordered flag links the lifecycle: after
 * pay, the next onResume closes the screen.
 */
package com.q1.sdk.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.CouponUseInfoCallback;
import com.q1.sdk.entity.CouponBalanceResponse;
import com.q1.sdk.entity.CouponListEntity;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.enums.coupon.CouponSelectType;
import com.q1.sdk.enums.pay.BestPayType;
import com.q1.sdk.free.callback.CouponPayCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.service.CouponService;
import com.q1.sdk.service.impl.CouponServiceImpl;
import com.q1.sdk.ui.coupon.BalancePopupBottomDialog;
import com.q1.sdk.ui.coupon.MCouponPopupBottomDialog;
import com.q1.sdk.utils.Q1Utils;

import java.util.List;

/**
 * Pays an order with a coupon or the account balance. It loads both for the order, takes the
 * larger deduction, lets the player change it in the coupon and balance sheets, and places the
 * order; the order's pay page (CodePayActivity or FreeActivity) then opens, and this screen closes
 * when the player comes back from it. Closing it before paying reports a cancel (1001).
 */
public class CouponPayActivity extends Activity implements CouponPayCallback, CouponUseInfoCallback {
    /**
     * Static because the params travel outside the Intent. start writes it and onCreate copies it;
     * a null there closes the screen at once.
     */
    private static PayParams pendingParams;
    private final CouponService couponService = new CouponServiceImpl();
    private PayParams params;
    /**
     * At most one of coupon and balance is non-null at a time; null means that deduction is not
     * used.
     */
    private CouponListEntity coupon;
    private CouponBalanceResponse.BalanceData balance;
    private TextView couponView;
    private TextView balanceView;
    private MCouponPopupBottomDialog couponSheet;
    /**
     * Set when pay starts; after that, any return to this screen closes it instead of waiting for
     * input.
     */
    private boolean ordered;

    public static void start(Activity activity, PayParams params) {
        pendingParams = params;
        activity.startActivity(new Intent(activity, CouponPayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = pendingParams;
        // Without params, for example when the system restarts this screen in a fresh process,
        // there is nothing to pay, so the screen closes.
        if (params == null) {
            finish();
            return;
        }
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Converts 16dp to pixels: at density 2.0 this gives 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        // Header line; for example, orderItem "Gems" with money "6" reads Gems  ¥6.
        addText(panel, params.orderItem + "  ¥" + params.money);
        couponView = addText(panel, "");
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoupons();
            }
        });
        balanceView = addText(panel, "");
        balanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBalance();
            }
        });
        addButton(panel, "支付").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        addButton(panel, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Both rows show as unused before the queries return, so the panel is never blank.
        showChoice();
        // Runs after the views exist, because the load callbacks update couponView and balanceView
        // through showChoice.
        loadDeductions();
    }

    /**
     * Returns the view so the caller can keep it for later text updates or attach a click handler.
     */
    private TextView addText(LinearLayout panel, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        // This padding is in raw pixels, not dp, unlike the panel padding.
        view.setPadding(0, 16, 0, 16);
        panel.addView(view);
        return view;
    }

    private Button addButton(LinearLayout panel, String text) {
        Button button = new Button(this);
        button.setText(text);
        panel.addView(button);
        return button;
    }

    /**
     * Starts both queries without waiting; their callbacks may come in either order, and each
     * recomputes the choice. money must be whole yuan: "6" becomes 600 cents, while "6.5" or an
     * empty string throws NumberFormatException.
     */
    private void loadDeductions() {
        // Coupons are queried in cents, so the balance is too.
        couponService.queryBalance(params.orderNo, Integer.parseInt(params.money) * 100, this);
        couponService.queryCouponList(params.orderNo, params, this);
    }

    private void showChoice() {
        // A row shows an amount only when its deduction is chosen, so at most one row shows an
        // amount.
        couponView.setText("代金券：" + (coupon != null ? "-¥" + coupon.getDeductionAmount() : "不使用"));
        balanceView.setText("余额：" + (balance != null ? "-¥" + Q1Utils.formatDecimal(balance.getUseRebates()) : "不使用"));
    }

    /**
     * Once both lists are in, the larger deduction is taken; a tie goes to the balance.
     */
    private void takeBestDeduction() {
        BestPayType best = couponService.getBestPayType();
        if (best == BestPayType.NONE) {
            return;
        }
        // Overwrites any manual pick, so a list reload after the player chose can switch the
        // deduction back to the best one.
        coupon = best == BestPayType.COUPON_BEST ? couponService.getBestCoupon() : null;
        balance = best == BestPayType.BALANCE_BEST ? couponService.getBestBalance() : null;
        showChoice();
    }

    private void showCoupons() {
        UserInfo user = SdkManager.getLoginSession().getUserInfo();
        // Kept in a field so onCouponListLoaded can tell whether the sheet is open and rebuild it
        // with fresh lists; with no logged-in user, the sheet gets an empty name, not null.
        couponSheet = new MCouponPopupBottomDialog(this, couponService.getUsableCoupons(), couponService.getUnusableCoupons(),
                this, user != null ? user.getUserName() : "");
        couponSheet.show();
    }

    private void showBalance() {
        CouponBalanceResponse response = couponService.getBalanceResponse();
        // With no balance reply yet, or a reply without data, the tap does nothing.
        if (response == null || response.getData() == null) {
            return;
        }
        BalancePopupBottomDialog dialog = new BalancePopupBottomDialog(this, response, this);
        // Asks the sheet to preselect the first balance entry.
        dialog.setSelectType(CouponSelectType.FIRST);
        dialog.show();
    }

    private void pay() {
        // Set before the order request, so the next onResume after leaving for the pay page closes
        // this screen.
        ordered = true;
        // Pay mode 3 is password-free pay, whose page is FreeActivity.
        boolean freePay = SdkManager.getLoginConfig().getPayMode() == 3;
        // Only one of coupon and balance can be set, so the order of these checks only decides
        // which call runs.
        if (coupon != null) {
            couponService.payWithCoupon(this, params.orderNo, params, freePay, coupon, this);
        } else if (balance != null) {
            couponService.payWithBalance(this, params.orderNo, params, freePay,
                    String.valueOf(balance.getUseRebates()), this);
        } else {
            // No deduction is chosen, so the order goes out without one.
            couponService.pay(this, params.orderNo, params, freePay);
        }
    }

    private void cancel() {
        // Reports cancel code 1001 to the game and then closes; the back key also comes here.
        CallbackManager.getInstance().dispatchFreeResult(1001, "支付取消");
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the order's pay page, which has reported the outcome.
        if (ordered) {
            // finish here does not go through cancel, so no 1001 is sent after an order.
            finish();
        }
    }

    @Override
    public void couponUseNumber(int number) {
        List<CouponListEntity> usable = couponService.getUsableCoupons();
        // The sheet's number is one-based: 1 picks the first usable coupon, while 0 or a number
        // past the end of the list clears the coupon choice.
        coupon = number > 0 && number <= usable.size() ? usable.get(number - 1) : null;
        if (coupon != null) {
            // A picked coupon drops the balance so that only one deduction is sent; clearing the
            // coupon leaves the balance as it was.
            balance = null;
        }
        showChoice();
    }

    @Override
    public void balanceUseNumber(int number) {
        List<CouponBalanceResponse.BalanceData> balances = couponService.getBalanceList();
        // Same one-based rule; a null list also clears the choice, and so does number 2 when there
        // is only one entry.
        balance = balances != null && number > 0 && number <= balances.size() ? balances.get(number - 1) : null;
        if (balance != null) {
            coupon = null;
        }
        showChoice();
    }

    /**
     * A code was exchanged for a coupon: the coupons are loaded again, and an open sheet shows them.
     */
    @Override
    public void refresh() {
        couponService.queryCouponList(params.orderNo, params, this);
    }

    @Override
    public void onCouponListLoaded() {
        takeBestDeduction();
        // The open sheet was built from the old lists, so it is closed and opened again on the new
        // ones.
        if (couponSheet != null && couponSheet.isShowing()) {
            couponSheet.dismiss();
            showCoupons();
        }
    }

    @Override
    public void onBalanceLoaded() {
        takeBestDeduction();
    }

    /**
     * Nothing to do here; the choice is made in onBalanceLoaded.
     */
    @Override
    public void onBalanceDataReady() {
    }

    /**
     * The order took its deduction: the lists are loaded again for a next order.
     */
    @Override
    public void onCouponOrderRefresh() {
        // Nothing is cleared first, so the old choice stays until the new lists arrive and
        // takeBestDeduction replaces it.
        loadDeductions();
    }

    @Override
    public void onBalanceOrderRefresh() {
        loadDeductions();
    }
}
