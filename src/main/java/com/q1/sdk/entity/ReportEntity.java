/*
 * Log-report reply whose only field, code, is filled without a setter.
 */
package com.q1.sdk.entity;

/**
 * 日志上报的应答，code 为 1 表示成功。
 */
public class ReportEntity {

    private int code;

    public int getCode() {
        return code;
    }
}
