/*
 * Callbacks a pay-page implementer receives; only balanceUseNumber carries data, the others signal
 * events without arguments.
 */
package com.q1.sdk.free.callback;

/**
 * 抵扣支付页面的回调：下单后刷新、余额和优惠券数据加载完成、选中第几项余额（从 1 起）。
 */
public interface CouponPayCallback {

    void onCouponOrderRefresh();

    void onBalanceOrderRefresh();

    void onBalanceLoaded();

    void onBalanceDataReady();

    void onCouponListLoaded();

    void balanceUseNumber(int number);
}
