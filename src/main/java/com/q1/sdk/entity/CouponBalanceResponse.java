/*
 * Holds the server's reply after a balance report: the balance as a string, a list of BalanceData
 * entries and a rule message. getRebateDouble is the one method with logic. It turns the balance
 * string into a number and falls back to 0. BalanceData is a plain mutable holder of per-entry
 * deduction figures. No setter validates its input.
 */
package com.q1.sdk.entity;

import android.text.TextUtils;

import com.q1.sdk.utils.Q1LogUtils;

import java.util.List;

/**
 * cp回传余额信息所得到的服务器所返回的数据
 */
public class CouponBalanceResponse {

    /**
     * 余额
     */
    private String rebate;

    /**
     * 余额列表
     */
    private List<BalanceData> data;

    /**
     * Rule description text; toString leaves this field out.
     */
    private String ruleMsg;

    public List<BalanceData> getData() {
        return data;
    }

    public String getRebate() {
        return rebate;
    }

    /**
     * 余额 解析成double
     */
    public double getRebateDouble() {
        // A null or empty string skips parsing and returns 0 without logging.
        if (!TextUtils.isEmpty(rebate)) {
            try {
                // A value of "12.5" gives 12.5; "abc" throws NumberFormatException, which is
                // caught and logged, and execution falls through to 0.
                return Double.parseDouble(rebate);
            } catch (Exception e) {
                Q1LogUtils.e(
                        "BalancePopupBottomDialog getRebate() " + "接口数据异常，rebateStr = " + rebate + "; error = " + e
                                .toString());
            }
        }

        // Null, empty and unparsable balances all give 0, so callers cannot tell these cases from
        // a real zero balance.
        return 0;
    }

    /**
     * 规则说明
     */
    public String getRuleMsg() {
        return ruleMsg;
    }

    public void setData(List<BalanceData> data) {
        this.data = data;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public void setRuleMsg(String ruleMsg) {
        this.ruleMsg = ruleMsg;
    }

    @Override public String toString() {
        // Shows rebate and data only; data prints through BalanceData.toString.
        return "CouponBalanceResponse{" + "rebate='" + rebate + '\'' + ", data=" + data + '}';
    }

    /**
     * One deduction entry. The int useRebate and the double useRebates are separate fields, and
     * nothing here keeps them consistent with each other.
     */
    public static class BalanceData {

        /**
         * 使用抵扣券金额
         */
        private int useRebate;

        /**
         * 实际使用抵扣券金额
         */
        private double useRebates;

        /**
         * 抵扣券类型
         */
        private int deductType;

        /**
         * 抵扣卷门槛
         */
        private int deductThreshold;

        /**
         * 折扣
         */
        private int deductDiscount;

        /**
         * 指定抵扣金额
         */
        private int deductAmount;

        public int getDeductAmount() {
            return deductAmount;
        }

        public int getDeductDiscount() {
            return deductDiscount;
        }

        public int getDeductThreshold() {
            return deductThreshold;
        }

        public int getDeductType() {
            return deductType;
        }

        public int getUseRebate() {
            return useRebate;
        }

        public double getUseRebates() {
            return useRebates;
        }

        public void setDeductAmount(int deductAmount) {
            this.deductAmount = deductAmount;
        }

        public void setDeductDiscount(int deductDiscount) {
            this.deductDiscount = deductDiscount;
        }

        public void setDeductThreshold(int deductThreshold) {
            this.deductThreshold = deductThreshold;
        }

        public void setDeductType(int deductType) {
            this.deductType = deductType;
        }

        public void setUseRebate(int useRebate) {
            this.useRebate = useRebate;
        }

        public void setUseRebates(double useRebates) {
            this.useRebates = useRebates;
        }

        /**
         * Lists all six fields, so a whole data list prints readably inside the parent's toString.
         */
        @Override public String toString() {
            return "BalanceData{" + "useRebate=" + useRebate + ", useRebates=" + useRebates + ", deductType="
                    + deductType + ", deductThreshold=" + deductThreshold + ", deductDiscount=" + deductDiscount
                    + ", deductAmount=" + deductAmount + '}';
        }
    }
}
