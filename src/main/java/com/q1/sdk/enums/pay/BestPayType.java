/*
 * When coupon pay gets NONE, it leaves its current choice as it is.
 */
package com.q1.sdk.enums.pay;

/**
 * 最优支付方式：未确定、优惠券抵扣更多、余额（相等时优先余额）。
 */
public enum BestPayType {
    NONE, COUPON_BEST, BALANCE_BEST
}
