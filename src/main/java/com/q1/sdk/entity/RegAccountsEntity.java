/*
 * Mutable pair of an account name and a password suggested for registration, set field by field
 * through its setters.
 */
package com.q1.sdk.entity;

/**
 * 推荐注册的账号和密码。
 */
public class RegAccountsEntity {

    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
