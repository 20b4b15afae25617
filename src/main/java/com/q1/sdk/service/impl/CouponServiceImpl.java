/*
 * Implements the coupon payment flow on top of RequestHelper: it places plain, coupon and balance
 * orders, and runs two network queries whose results it caches for the getters. queryBalance
 * stores the balance list and picks the entry with the largest rebate; queryCouponList splits
 * coupons into usable and unusable lists and picks the usable one with the largest deduction. Each
 * query sets its loaded flag on success or failure, and getBestPayType answers NONE until both
 * flags are set, then compares the two picks. Orders use a DefaultPaymentCallback; coupon and
 * balance orders add an OrderCallBack that reports the outcome and forwards refreshes to the
 * CouponPayCallback.
 */
package com.q1.sdk.service.impl;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultPaymentCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.enums.pay.BestPayType;
import com.q1.sdk.enums.pay.PayType;
import com.q1.sdk.entity.CouponBalanceResponse;
import com.q1.sdk.entity.CouponListEntity;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.free.CouponPayActivity;
import com.q1.sdk.free.callback.CouponPayCallback;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.service.CouponService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CouponServiceImpl implements CouponService {

    private static final String TAG = CouponServiceImpl.class.getSimpleName();

    // 代金券余额数据
    private CouponBalanceResponse balanceResponse;
    // 余额列表内容
    private List<CouponBalanceResponse.BalanceData> balanceList;
    // 可用代金券列表数据
    private final List<CouponListEntity> usableCoupons = new ArrayList<>();
    // 不可用代金券列表数据
    private final List<CouponListEntity> unusableCoupons = new ArrayList<>();

    // 余额最多的一个
    private CouponBalanceResponse.BalanceData bestBalance;
    // 最合适的代金券
    private CouponListEntity bestCoupon;

    /**
     * Set to true when the coupon-list query finishes either way and not cleared anywhere in this
     * class; with balanceLoaded below it gates getBestPayType.
     */
    private boolean couponListLoaded = false;
    private boolean balanceLoaded = false;

    /**
     * Rebuilds both lists from scratch; clearing first keeps a repeated query from adding
     * duplicates. Only getCanUse() == 1 counts as usable, so any other value goes to the unusable
     * list. A null argument would throw, which is why the caller checks for null first.
     */
    private void classifyCoupons(List<CouponListEntity> couponList) {
        usableCoupons.clear();
        unusableCoupons.clear();
        for (CouponListEntity couponListEntity : couponList) {
            if (couponListEntity.getCanUse() == 1) {
                usableCoupons.add(couponListEntity);
            } else {
                unusableCoupons.add(couponListEntity);
            }
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it sorts the given list in place, largest
     * getUseRebates() first, so the balanceList held by this class is reordered too; rebates 5.0,
     * 12.5, 8.0 become 12.5, 8.0, 5.0 and the 12.5 entry is returned.
     */
    private CouponBalanceResponse.BalanceData findBestBalance(List<CouponBalanceResponse.BalanceData> list) {
        if(list == null || list.size() == 0) {
            return null;
        }
        // 排序金额最多的一个
        Collections.sort(list, new Comparator<CouponBalanceResponse.BalanceData>() {
            @Override
            public int compare(CouponBalanceResponse.BalanceData o1, CouponBalanceResponse.BalanceData o2) {
                return Double.compare(o2.getUseRebates(), o1.getUseRebates());
            }
        });

        return list.get(0);
    }

    /**
     * Sorts both cached lists in place by deduction amount, largest first, so the getters hand
     * them out in that order; only the usable list supplies the result. Usable deductions 300 and
     * 500 give the 500 coupon, and an empty usable list gives null even when unusable coupons
     * exist.
     */
    private CouponListEntity findBestCoupon() {
        // 排序（可用）
        Collections.sort(usableCoupons, new Comparator<CouponListEntity>() {
            @Override
            public int compare(CouponListEntity arg0, CouponListEntity arg1) {
                return arg1.getDeductionAmount() - arg0.getDeductionAmount();
            }
        });
        // 排序（不可用）
        Collections.sort(unusableCoupons, new Comparator<CouponListEntity>() {
            @Override
            public int compare(CouponListEntity arg0, CouponListEntity arg1) {
                return arg1.getDeductionAmount() - arg0.getDeductionAmount();
            }
        });
        return usableCoupons.size() > 0 ? usableCoupons.get(0) : null;
    }

    @Override
    public void reset() {

    }

    /**
     * Places a plain order with no discount. A null params or a false ensureNetwork() ends the
     * call without any callback, so the caller hears nothing back; DefaultPaymentCallback handles
     * the order response.
     */
    @Override
    public void pay(CouponPayActivity activity, String gameOrderNo, PayParams params, boolean isRePay) {
        if (params == null) {
            Q1LogUtils.e(TAG + " order(), params is null.");
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        DefaultPaymentCallback defaultPaymentCallback = new DefaultPaymentCallback(activity, params, isRePay, gameOrderNo);
        RequestHelper.createOrder(gameOrderNo, params.serverId, params.roleId, params.userId, params.money, params.orderItem, params.orderNo,
                params.orderSign, params.developerPayload, params.notifyurl, defaultPaymentCallback);
    }

    /**
     * Places an order that applies the given coupon: its id and its deduction amount, sent as a
     * string, go to createDiscountOrder with PayType.COUPON_PAY. Null params, a null coupon or a
     * false ensureNetwork() return early without any callback.
     */
    @Override
    public void payWithCoupon(CouponPayActivity activity, String gameOrderNo, PayParams params, boolean isRePay, CouponListEntity couponEntity, final CouponPayCallback payCallback) {
        if (params == null) {
            Q1LogUtils.e(TAG + " couponOrder(), params is null.");
            return;
        }
        if (couponEntity == null) {
            Q1LogUtils.e(TAG + " couponOrder(), useCoupon is null.");
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        DefaultPaymentCallback defaultPaymentCallback = new DefaultPaymentCallback(activity, params, isRePay, gameOrderNo);
        // Reports success or failure together with the coupon id and deduction, and forwards a
        // refresh to payCallback, which is used without a null check and so must be non-null
        // whenever a refresh can occur.
        defaultPaymentCallback.setOrderCallBack(new DefaultPaymentCallback.OrderCallBack() {
            @Override
            public void onRefreshOrder() {
                payCallback.onCouponOrderRefresh();
            }

            @Override
            public void onOrderFailure(String msg) {
                ReportHelper.report(ReportConstants.PREVENT_USE_PAY_COUPONS_FAILED,
                        ReportParamsBuilder.create()
                                .put(ReportConstants.COUPON_ID, couponEntity.getCouponID())
                                .put(ReportConstants.DEDUCTION_AMOUNT, couponEntity.getDeductionAmount())
                                .put(ReportConstants.MSG, msg)
                                .build());
            }

            @Override
            public void onOrderSuccess() {
                ReportHelper.report(ReportConstants.PREVENT_USE_PAY_COUPONS_SUC,
                        ReportParamsBuilder.create()
                                .put(ReportConstants.COUPON_ID, couponEntity.getCouponID())
                                .put(ReportConstants.DEDUCTION_AMOUNT, couponEntity.getDeductionAmount())
                                .build());
            }
        });

        RequestHelper.createDiscountOrder(gameOrderNo, params.serverId, params.roleId, params.userId, params.money, params.orderItem, params.orderNo,
                params.orderSign, params.developerPayload, params.notifyurl, couponEntity.getCouponID(),
                String.valueOf(couponEntity.getDeductionAmount()), PayType.COUPON_PAY, defaultPaymentCallback);
    }

    /**
     * Places an order paid from account balance: the coupon id slot gets -1L, waresPrice is sent
     * as the deduction amount, and PayType.BALANCE_PAY selects the mode. It returns early on null
     * params or a false ensureNetwork(), like payWithCoupon but without a coupon check.
     */
    @Override
    public void payWithBalance(CouponPayActivity activity, String gameOrderNo, PayParams params, boolean isRePay, String waresPrice, final CouponPayCallback payCallback) {
        if (params == null) {
            Q1LogUtils.e(TAG + " couponOrder(), params is null.");
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        DefaultPaymentCallback defaultPaymentCallback = new DefaultPaymentCallback(activity, params, isRePay, gameOrderNo);
        // Success reports carry params.orderNo and waresPrice, failure reports carry waresPrice
        // and the message, and a refresh goes to onBalanceOrderRefresh on a payCallback that is
        // not null-checked.
        defaultPaymentCallback.setOrderCallBack(new DefaultPaymentCallback.OrderCallBack() {
            @Override
            public void onRefreshOrder() {
                payCallback.onBalanceOrderRefresh();
            }

            @Override
            public void onOrderFailure(String msg) {
                ReportHelper.report(ReportConstants.PREVENT_USE_PAY_BALANCE_FAILED,
                        ReportParamsBuilder.create()
                                .put(ReportConstants.DEDUCTION_AMOUNT, waresPrice)
                                .put(ReportConstants.MSG, msg)
                                .build());
            }

            @Override
            public void onOrderSuccess() {
                ReportHelper.report(ReportConstants.PREVENT_USE_PAY_BALANCE_SUC,
                        ReportParamsBuilder.create()
                                .put(ReportConstants.ORDER_NO, params.orderNo)
                                .put(ReportConstants.DEDUCTION_AMOUNT, waresPrice)
                                .build());
            }
        });

        RequestHelper.createDiscountOrder(gameOrderNo, params.serverId, params.roleId, params.userId, params.money, params.orderItem, params.orderNo,
                params.orderSign, params.developerPayload, params.notifyurl, -1L, waresPrice, PayType.BALANCE_PAY, defaultPaymentCallback);
    }

    /**
     * Fetches balance data for the order and price. When ensureNetwork() returns false it stops
     * before the request, so balanceLoaded keeps its value and no callback fires.
     */
    @Override
    public void queryBalance(String gameOrderNo, int waresPrice, final CouponPayCallback payCallback) {
        //检测网络是否正常
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        RequestHelper.queryBalance(gameOrderNo, waresPrice, new InnerCallback<CouponBalanceResponse>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // A failure still counts as loaded, so getBestPayType can proceed with a balance
                // of 0; listeners get onBalanceLoaded but not onBalanceDataReady.
                balanceLoaded = true;
                if (payCallback != null) {
                    payCallback.onBalanceLoaded();
                }
                Q1LogUtils.e("获取余额数据异常，errorCode：" + errorCode + "; msg：" + msg);
                ReportHelper.report(ReportConstants.REQUEST_QUERY_BALANCE_FAILED,
                        ReportHelper.createParams(msg, errorCode));
            }

            @Override
            public void onSuccess(CouponBalanceResponse response, String msg) {
                balanceLoaded = true;
                ReportHelper.report(ReportConstants.REQUEST_QUERY_BALANCE_SUC,
                        ReportHelper.createParams(msg, 0));
                // A null response keeps any earlier balance data. The best entry is computed
                // before onBalanceDataReady so listeners can read it through getBestBalance, and
                // onBalanceLoaded follows on every success.
                if (response != null) {
                    balanceResponse = response;
                    balanceList = balanceResponse.getData();
                    bestBalance = findBestBalance(balanceList);
                    if (payCallback != null) {
                        payCallback.onBalanceDataReady();
                    }
                }

                if (payCallback != null) {
                    payCallback.onBalanceLoaded();
                }
            }
        });
    }

    /**
     * Needs non-null params and a working network; otherwise it returns without a callback and
     * couponListLoaded keeps its value.
     */
    @Override
    public void queryCouponList(String orderNo, PayParams params, final CouponPayCallback payCallback) {
        if (params == null) {
            Q1LogUtils.e(TAG + "getMCouponList, params is null.");
            return;
        }
        //检测网络是否正常
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }

        // The amount sent is params.money times 100 as an int, so "6" becomes 600; a money string
        // that is not a plain integer, such as "6.00", makes Integer.parseInt throw
        // NumberFormatException before any request is sent.
        RequestHelper.queryCouponList(Q1Utils.stringTransitionLong(params.userId), Q1Utils.stringTransitionLong(params.roleId),
                Integer.parseInt(params.money) * 100, orderNo, new InnerCallback<List<CouponListEntity>>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Failure still marks the list as loaded, shows a toast with the server
                        // message in brackets and notifies the listener, leaving earlier coupon
                        // lists and bestCoupon in place.
                        couponListLoaded = true;
                        ReportHelper.report(ReportConstants.REQUEST_QUERY_COUPONS_FAILED,
                                ReportHelper.createParams(msg, errorCode));
                        Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_get_coupon_fail) + "[" + msg + "]");
                        if (payCallback != null) {
                            payCallback.onCouponListLoaded();
                        }
                    }

                    @Override
                    public void onSuccess(List<CouponListEntity> couponList, String msg) {
                        couponListLoaded = true;
                        ReportHelper.report(ReportConstants.REQUEST_QUERY_COUPONS_SUC,
                                ReportHelper.createParams(msg, 0));
                        // A null list keeps the earlier classification; otherwise both lists are
                        // rebuilt and the best coupon recomputed before onCouponListLoaded fires.
                        if (couponList != null) {
                            classifyCoupons(couponList);
                            bestCoupon = findBestCoupon();
                        }

                        if (payCallback != null) {
                            payCallback.onCouponListLoaded();
                        }
                    }
                });
    }

    @Override
    public CouponBalanceResponse getBalanceResponse() {
        return balanceResponse;
    }

    @Override
    public List<CouponBalanceResponse.BalanceData> getBalanceList() {
        return balanceList;
    }

    /**
     * Returns the field itself, not a copy, so a later query clears and refills the very list a
     * caller holds; the same holds for getUnusableCoupons.
     */
    @Override
    public List<CouponListEntity> getUsableCoupons() {
        return usableCoupons;
    }

    @Override
    public List<CouponListEntity> getUnusableCoupons() {
        return unusableCoupons;
    }

    /**
     * Stays NONE until both queries have finished, whether they succeeded or failed. After that, a
     * missing pick counts as 0 and the coupon wins only when strictly larger: a coupon of 500
     * against a balance of 300 gives COUPON_BEST, while 300 against 300, or nothing against
     * nothing, gives BALANCE_BEST.
     */
    @Override
    public BestPayType getBestPayType() {
        BestPayType payType = BestPayType.NONE;
        if (balanceLoaded && couponListLoaded) {
            double maxCoupon = bestCoupon != null ? bestCoupon.getDeductionAmount() : 0;
            double balance = bestBalance != null ? bestBalance.getUseRebate() : 0;
            payType = maxCoupon > balance ? BestPayType.COUPON_BEST : BestPayType.BALANCE_BEST;
        }
        return payType;
    }

    @Override
    public CouponBalanceResponse.BalanceData getBestBalance() {
        return bestBalance;
    }

    @Override
    public CouponListEntity getBestCoupon() {
        return bestCoupon;
    }

}
