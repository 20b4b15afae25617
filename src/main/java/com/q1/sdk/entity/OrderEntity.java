/*
 * Carries the server's reply to an order or pay-code request. It has no setters or constructor, so
 * its fields only get values by reflection, such as JSON mapping.
 */
package com.q1.sdk.entity;

/**
 * 下单结果。code 为 1 表示成功，url 为支付页面地址。
 */
public class OrderEntity {

    private int code;
    private String message;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "OrderEntity{code=" + code + ", message='" + message + "', url='" + url + "'}";
    }
}
