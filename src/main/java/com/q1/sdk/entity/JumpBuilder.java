/*
 * A mutable carrier that passes account-recovery data between steps: account, captcha, a list of
 * RetrieveAccountEntity, mobile number, old password and user id. Despite the name, each setter
 * returns void, so calls cannot be chained, and no field is checked for null or format.
 */
package com.q1.sdk.entity;

import java.util.List;

public class JumpBuilder {
    /**
     * 账号
     */
    private String account;
    /**
     * 验证码
     */
    private String captcha;
    /**
     * 列表实例
     */
    private List<RetrieveAccountEntity> accountList;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 旧密码
     */
    private String oldPass;
    /**
     * 用户Id
     */
    private int userId;

    public String getAccount() {
        return account;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every holder of
     * this object.
     */
    public List<RetrieveAccountEntity> getAccountList() {
        return accountList;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOldPass() {
        return oldPass;
    }

    /**
     * Defaults to 0 when never set.
     */
    public int getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountList(List<RetrieveAccountEntity> accountList) {
        this.accountList = accountList;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override public String toString() {
        // Leaves oldPass out of the printed text.
        return "JumpBuilder{" + ", mobile='" + mobile + '\'' + ", accountList=" + accountList + ", captcha='" + captcha
                + '\'' + ", account='" + account + '\'' + ", userId=" + userId + '}';
    }
}
