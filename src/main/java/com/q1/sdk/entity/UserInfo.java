/*
 * Setters and getters mostly come in pairs, but mobileNumber, exp and idCardLockedStatus can only
 * be set here. toString prints only the id, the name, the visitor flag and the two status ints.
 */
package com.q1.sdk.entity;

import java.io.Serializable;

/**
 * 登录用户信息，由 accessToken 的 JWT 声明填充（UserId、UserName、IsVisitor、IsBindMobile、IsPassWord、
 * RealNameStatus、NoneKid、MobileNumber、exp、IdCardLockedStatus、IdCardLockedMsg、IsNewUser）。
 * 按 Java 序列化缓存，字段只用基本类型和 String。
 */
public class UserInfo implements Serializable {

    /**
     * Fixed, so cached copies still deserialize after compatible changes; changing it makes
     * objects cached earlier fail to read.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String userName;
    private boolean visitor;
    private boolean isBindMobile;
    private boolean isPassWord;
    /** 2 已实名，3 需重新实名 */
    private int readNameStatus;
    private int noneKid;
    private String mobileNumber;
    /**
     * Copied from the exp claim, which under the JWT standard counts seconds since the epoch, not
     * milliseconds.
     */
    private long exp;
    private int idCardLockedStatus;
    private String idCardLockedMsg;
    /**
     * Stays false when the IsNewUser claim never sets it, as the other booleans do.
     */
    private boolean newUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(boolean isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public boolean isPassWord() {
        return isPassWord;
    }

    public void setIsPassWord(boolean isPassWord) {
        this.isPassWord = isPassWord;
    }

    public int getReadNameStatus() {
        return readNameStatus;
    }

    public void setReadNameStatus(int readNameStatus) {
        this.readNameStatus = readNameStatus;
    }

    public int getNoneKid() {
        return noneKid;
    }

    public void setNoneKid(int noneKid) {
        this.noneKid = noneKid;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public void setIdCardLockedStatus(int idCardLockedStatus) {
        this.idCardLockedStatus = idCardLockedStatus;
    }

    public String getIdCardLockedMsg() {
        return idCardLockedMsg;
    }

    public void setIdCardLockedMsg(String idCardLockedMsg) {
        this.idCardLockedMsg = idCardLockedMsg;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    @Override
    public String toString() {
        // Leaves out mobileNumber and the ID-card lock message, so the phone number stays out of
        // logs that print this object.
        return "UserInfo{userId='" + userId + "', userName='" + userName + "', visitor=" + visitor
                + ", readNameStatus=" + readNameStatus + ", noneKid=" + noneKid + '}';
    }
}
