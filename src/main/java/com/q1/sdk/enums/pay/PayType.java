/*
 * Maps each deduction pay mode to its request code: 1 for coupon, 2 for balance.
 */
package com.q1.sdk.enums.pay;

/**
 * 抵扣下单的支付方式，value 为下单请求中的取值。
 */
public enum PayType {
    COUPON_PAY(1), BALANCE_PAY(2);

    private final int value;

    PayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
