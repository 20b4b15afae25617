/*
 * Only errcode and errmsg have getters; the other fields keep the reply whole so it can be
 * serialized onward.
 */
package com.q1.sdk.entity;

/**
 * 微信 sns/oauth2/access_token 的应答，整体作为登录参数转发，字段名保持微信接口的命名。
 */
public class ThirdEntity {

    private int errcode;
    private String errmsg;
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
