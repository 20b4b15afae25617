/*
 * An immutable result whose user fields are copied out of a UserInfo when it is built, so later
 * changes to that UserInfo do not show here. With a null UserInfo, userId and userName are null
 * and both flags are false.
 */
package com.q1.sdk.entity;

/**
 * 登录结果：code 为 0 成功，1000 用户取消，其余为服务端错误码；成功时带用户信息和登录令牌。
 */
public class LoginResult {

    private final int code;
    private final String message;
    private final String userId;
    private final String userName;
    private final String token;
    private final boolean visitor;
    private final boolean newUser;

    public LoginResult(int code, String message, UserInfo userInfo, String token) {
        this.code = code;
        this.message = message;
        this.token = token;
        this.userId = userInfo == null ? null : userInfo.getUserId();
        this.userName = userInfo == null ? null : userInfo.getUserName();
        // Checks for null first, so a null userInfo gives false rather than an exception.
        this.visitor = userInfo != null && userInfo.isVisitor();
        this.newUser = userInfo != null && userInfo.isNewUser();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public boolean isNewUser() {
        return newUser;
    }

    @Override
    public String toString() {
        // The token is left out of the printed form.
        return "LoginResult{code=" + code + ", message='" + message + "', userId='" + userId + "', userName='"
                + userName + "', visitor=" + visitor + ", newUser=" + newUser + '}';
    }
}
