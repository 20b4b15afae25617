/*
 * Carries the result of a registration step: the account and password, which may be newly made or
 * already existing. It also holds three flags and the related LoginEntity. Callers either pass
 * every value to the six-argument constructor or start empty and use the setters.
 */
package com.q1.sdk.entity;

/**
 * 回传过来注册数据的数据实体封装
 */
public class RandomRegisterEntity {

    /**
     * 生成的新账号，可能是注册，可能是存在
     */
    private String account;

    /**
     * 存储权限
     * 为true的时候代表注册成功有权限
     * false代表注册成功无权限
     */
    private boolean isStoragePermission;

    /**
     * 是否是用户中心点击过来的
     */
    private boolean isUserCenter;

    /**
     * 随机还是保存的账号
     * 随机记录true 保存记录false
     */
    private boolean isRandomAccount;

    private LoginEntity loginEntity;

    /**
     * Leaves both strings and loginEntity null and every flag false.
     */
    public RandomRegisterEntity(){}

    /**
     * Assigns each argument as given, with no null or empty checks.
     */
    public RandomRegisterEntity(String account, String pass, boolean isStoragePermission, boolean isUserCenter,
            boolean isRandomAccount, LoginEntity loginEntity) {
        this.account = account;
        this.pass = pass;
        this.isStoragePermission = isStoragePermission;
        this.isUserCenter = isUserCenter;
        this.isRandomAccount = isRandomAccount;
        this.loginEntity = loginEntity;

    }

    public String getAccount() {
        return account;
    }

    public LoginEntity getLoginEntity() {
        return loginEntity;
    }

    public String getPass() {
        return pass;
    }

    public boolean isRandomAccount() {
        return isRandomAccount;
    }

    public boolean isStoragePermission() {
        return isStoragePermission;
    }

    public boolean isUserCenter() {
        return isUserCenter;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginEntity(LoginEntity loginEntity) {
        this.loginEntity = loginEntity;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    /**
     * The setter names drop the "is" prefix that the fields carry.
     */
    public void setRandomAccount(boolean randomAccount) {
        isRandomAccount = randomAccount;
    }

    public void setStoragePermission(boolean storagePermission) {
        isStoragePermission = storagePermission;
    }

    public void setUserCenter(boolean userCenter) {
        isUserCenter = userCenter;
    }

    /**
     * 生成的新密码，可能是注册，可能是存在的
     */
    private String pass;

    @Override public String toString() {
        // Leaves isUserCenter out of the printed text.
        return "RandomRegisterEntity{" +
                "account='" + account + '\'' +
                ", pass='" + pass + '\'' +
                ", isStoragePermission=" + isStoragePermission +
                ", isRandomAccount=" + isRandomAccount +
                ", loginEntity=" + loginEntity +
                '}';
    }
}
