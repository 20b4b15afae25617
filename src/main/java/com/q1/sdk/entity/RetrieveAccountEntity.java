/*
 * Mutable bean for one recoverable account, filled through setters. toString leaves out pwd, so
 * logging the entity does not print the password.
 */
package com.q1.sdk.entity;

/**
 * 找回账号的一条结果（本地记录或服务端查询）。lastLoginDate 形如 "yyyy-MM-dd HH:mm:ss"。
 */
public class RetrieveAccountEntity {

    private String userName;
    private int userID;
    private String pwd;
    private int loginType;
    /**
     * Kept as text in the stated pattern. Its fields have fixed widths and run from year down to
     * second, so plain string comparison orders these values by time.
     */
    private String lastLoginDate;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    @Override
    public String toString() {
        return "RetrieveAccountEntity{userName='" + userName + "', userID=" + userID + ", loginType=" + loginType
                + ", lastLoginDate='" + lastLoginDate + "'}";
    }
}
