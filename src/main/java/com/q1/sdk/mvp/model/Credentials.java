/*
 * Mutable holder for a username and password pair, both null until set.
 */
package com.q1.sdk.mvp.model;

/**
 * 用户名密码登录数据实体
 */
public class Credentials {
    /**
     * 用户名
     */
    private String username;
    /**
     * 密码
     */
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
