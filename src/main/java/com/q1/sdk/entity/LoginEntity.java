package com.q1.sdk.entity;

/**
 * Reply of a log-in or token refresh. accessToken is a JWT whose claims describe the user;
 * refreshToken obtains the next one.
 */
public class LoginEntity {
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "LoginEntity{accessToken='" + accessToken + "', refreshToken='" + refreshToken + "'}";
    }
}
