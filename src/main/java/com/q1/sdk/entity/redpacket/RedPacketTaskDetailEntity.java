/*
 * Read-only detail of one red-packet task, filled without setters. Because amount is in cents, 150
 * means 1.50 yuan.
 */
package com.q1.sdk.entity.redpacket;

/**
 * 红包任务明细。status 为 1 表示可领取，amount 单位为分。
 */
public class RedPacketTaskDetailEntity {

    private int status;
    private int recordId;
    private int amount;

    public int getStatus() {
        return status;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "RedPacketTaskDetailEntity{status=" + status + ", recordId=" + recordId + ", amount=" + amount + '}';
    }
}
