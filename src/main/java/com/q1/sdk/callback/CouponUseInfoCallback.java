/*
 * Lets the coupon picker pass on the selected count and ask for a list refresh.
 */
package com.q1.sdk.callback;

/**
 * 优惠券选择弹窗的回调：选中的优惠券数量，以及兑换成功后刷新列表。
 */
public interface CouponUseInfoCallback {

    void couponUseNumber(int number);

    void refresh();
}
