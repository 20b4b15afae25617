/*
 * Preselection mode for the coupon and balance sheets; coupon pay passes FIRST.
 */
package com.q1.sdk.enums.coupon;

/**
 * 优惠券列表的选中方式：不选，或默认选中第一张。
 */
public enum CouponSelectType {
    NONE, FIRST
}
