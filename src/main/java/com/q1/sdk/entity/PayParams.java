/*
 * Public-field holder of the game's pay request, which Java serialization can write whole.
 */
package com.q1.sdk.entity;

import java.io.Serializable;

/**
 * 游戏传入的支付参数。money 为整数金额（元）的字符串。
 */
public class PayParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public String serverId;
    public String roleId;
    public String userId;
    /**
     * Must parse as an int, because coupon pay multiplies it by 100 to get cents.
     */
    public String money;
    public String orderItem;
    public String orderNo;
    public String orderSign;
    public String developerPayload;
    public String notifyurl;
}
