/*
 * Holds one payment outcome as a code and message, which CallbackManager.onFreeResult turns into a
 * PaymentResult.
 */
package com.q1.sdk.bo;

import java.io.Serializable;

/**
 * 支付过程的结果：1001 取消，1002 下单失败，1003 未安装支付应用，其余为服务端下单或订单状态的返回码（订单状态：1 已支付，其余未支付）。
 */
public class FreeBo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
}
