/*
 * Immutable pair of a result code and a message, handed to the game after a payment attempt; both
 * are fixed in the constructor.
 */
package com.q1.sdk.entity;

/**
 * 支付结果：1001 取消，1002 下单失败，1003 未安装支付应用，其余为服务端下单或订单状态的返回码（订单状态：1 已支付，其余未支付）。
 */
public class PaymentResult {

    private final int code;
    private final String message;

    public PaymentResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PaymentResult{code=" + code + ", message='" + message + "'}";
    }
}
