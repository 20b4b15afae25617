/*
 * Declares the coupon payment flow: order placement in three forms (plain, with a coupon, from
 * account balance), two asynchronous queries that report back through a CouponPayCallback, and
 * getters that read what those queries loaded. The loaded data includes the balance list, usable
 * and unusable coupons, the best balance entry, the best coupon and which of the two is preferred.
 */
package com.q1.sdk.service;

import com.q1.sdk.enums.pay.BestPayType;
import com.q1.sdk.entity.CouponBalanceResponse;
import com.q1.sdk.entity.CouponListEntity;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.free.CouponPayActivity;
import com.q1.sdk.free.callback.CouponPayCallback;

import java.util.List;

public interface CouponService {

    void reset();

    /** 下单（普通支付） */
    void pay(CouponPayActivity activity, String orderId, PayParams payParams, boolean isRePay);

    /** 使用代金券下单 */
    void payWithCoupon(CouponPayActivity activity, String orderId, PayParams payParams, boolean isRePay, CouponListEntity entity, CouponPayCallback payCallback);

    /**  使用账户余额下单*/
    void payWithBalance(CouponPayActivity activity, String orderId, PayParams payParams, boolean isRePay, String waresPrice, CouponPayCallback payCallback);

    /** 获取账户余额数据 */
    void queryBalance(String orderId, int amount, CouponPayCallback payCallback);

    /** 获取可用代金券列表数据 */
    void queryCouponList(String orderId, PayParams payParams, CouponPayCallback payCallback);

    CouponBalanceResponse getBalanceResponse();

    List<CouponBalanceResponse.BalanceData> getBalanceList();

    List<CouponListEntity> getUsableCoupons();

    List<CouponListEntity> getUnusableCoupons();

    /**
     * Reports which discount source is preferred; getBestBalance and getBestCoupon give the
     * entries being compared.
     */
    BestPayType getBestPayType();

    CouponBalanceResponse.BalanceData getBestBalance();

    CouponListEntity getBestCoupon();

}
