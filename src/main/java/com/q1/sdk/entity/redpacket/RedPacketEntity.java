/*
 * A Serializable description of a red-packet activity. It holds description and exchange page
 * URLs, app ids for two payment services, a prize pool, a deadline, a virtual wallet amount, a
 * float-button percentage and a list of tasks. The nested task class also implements Serializable,
 * which Java serialization needs for every object it writes. Both classes are plain mutable
 * holders that nothing here validates.
 */
package com.q1.sdk.entity.redpacket;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape.
 */
public class RedPacketEntity implements Serializable{

    private String describeUrl;
    private int redpacketid;
    private String alipayAppId;
    private String weixinAppId;
    /**
     * Money-like values are floats, so decimal amounts may not be exact.
     */
    private float prizePool;
    /**
     * A long; its unit is not fixed by this class.
     */
    private long deadLineTime;
    private float virtualWalletAmount;
    /**
     * A plain int; no range is enforced here.
     */
    private int floatBtnPercentage;
    private String redPacketExchangeH5Url;
    private List<RedPacketTasksBean> redPacketTasks;

    public String getAlipayAppId() {
        return alipayAppId;
    }

    public long getDeadLineTime() {
        return deadLineTime;
    }

    public String getDescribeUrl() {
        return describeUrl;
    }

    public int getFloatBtnPercentage() {
        return floatBtnPercentage;
    }

    public float getPrizePool() {
        return prizePool;
    }

    public String getRedPacketExchangeH5Url() {
        return redPacketExchangeH5Url;
    }

    public List<RedPacketTasksBean> getRedPacketTasks() {
        return redPacketTasks;
    }

    public int getRedpacketid() {
        return redpacketid;
    }

    public float getVirtualWalletAmount() {
        return virtualWalletAmount;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public void setAlipayAppId(String alipayAppId) {
        this.alipayAppId = alipayAppId;
    }

    public void setDeadLineTime(long deadLineTime) {
        this.deadLineTime = deadLineTime;
    }

    public void setDescribeUrl(String describeUrl) {
        this.describeUrl = describeUrl;
    }

    public void setFloatBtnPercentage(int floatBtnPercentage) {
        this.floatBtnPercentage = floatBtnPercentage;
    }

    public void setPrizePool(float prizePool) {
        this.prizePool = prizePool;
    }

    public void setRedPacketExchangeH5Url(String redPacketExchangeH5Url) {
        this.redPacketExchangeH5Url = redPacketExchangeH5Url;
    }

    public void setRedPacketTasks(List<RedPacketTasksBean> redPacketTasks) {
        this.redPacketTasks = redPacketTasks;
    }

    public void setRedpacketid(int redpacketid) {
        this.redpacketid = redpacketid;
    }

    public void setVirtualWalletAmount(float virtualWalletAmount) {
        this.virtualWalletAmount = virtualWalletAmount;
    }

    public void setWeixinAppId(String weixinAppId) {
        this.weixinAppId = weixinAppId;
    }

    @Override public String toString() {
        // floatBtnPercentage and redPacketExchangeH5Url are left out, and the float values are
        // printed inside quotes.
        return "RedPacketEntity{" + "describeUrl='" + describeUrl + '\'' + ", redpacketid=" + redpacketid
                + ", alipayAppId='" + alipayAppId + '\'' + ", weixinAppId='" + weixinAppId + '\'' + ", prizePool='"
                + prizePool + '\'' + ", deadLineTime=" + deadLineTime + ", virtualWalletAmount='" + virtualWalletAmount
                + '\'' + ", redPacketTasks=" + redPacketTasks + '}';
    }

    /**
     * One task entry: type id, type name, sort value and mode. It has no toString, so the parent's
     * toString shows each entry as the default class-and-hash text.
     */
    public static class RedPacketTasksBean implements Serializable {

        private int typeId;
        private String typeName;
        /**
         * A stored sort value; this class does not reorder the task list by it.
         */
        private int sort;

        public int getMode() {
            return mode;
        }

        public int getSort() {
            return sort;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * Declared last, but still an ordinary field read by getMode and set by setMode.
         */
        private int mode;
    }
}
