/*
 * Holds two fields with getters only. Nothing in the class sets them or checks that they agree.
 */
package com.q1.sdk.entity;

/**
 * 绑定账号查询结果。
 */
public class BindingEntity {

    private boolean isBindMobile;
    private String mobile;

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public String getMobile() {
        return mobile;
    }
}
