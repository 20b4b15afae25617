/*
 * A read-only bean with getters only. couponID is a long, so ids beyond the int range still fit.
 */
package com.q1.sdk.entity;

/**
 * 优惠券列表项。canUse 为 1 表示可用，deductionAmount 为抵扣金额。
 */
public class CouponListEntity {

    private int canUse;
    private long couponID;
    private int deductionAmount;

    public int getCanUse() {
        return canUse;
    }

    public long getCouponID() {
        return couponID;
    }

    public int getDeductionAmount() {
        return deductionAmount;
    }
}
