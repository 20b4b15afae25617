/*
 * Hands out one lazily created instance per service: the first getter call builds it and later
 * calls return that same object. FloatBallServiceImpl supplies the AmountService.
 */
package com.q1.sdk.service;

import com.q1.sdk.service.impl.FloatBallServiceImpl;
import com.q1.sdk.service.impl.RedPacketServiceImpl;

public class ServiceManager {
    private static RedPacketService redPacketService;
    private static AmountService amountService;


    public static RedPacketService getRedPacketService() {
        if (redPacketService == null) {
            redPacketService = new RedPacketServiceImpl();
        }
        return redPacketService;
    }

    public static AmountService getAmountService() {
        if (amountService == null) {
            amountService = new FloatBallServiceImpl();
        }
        return amountService;
    }



}
