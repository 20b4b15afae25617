/*
 * Holds eight login-page visibility settings fixed at construction; each getter returns its value
 * unchanged, with no checks or defaults.
 */
package com.q1.sdk.mvp.model;

/**
 * 登录方式页面各部分的可见性（View.VISIBLE/GONE），随配置通过 InitConfigEvent.initConfigView 发送。
 */
public class LoginViewVisibility {

    private final int thirdLoginVisibility;
    /**
     * The only setting kept as a boolean rather than an int visibility code, so it is read with
     * isThirdPartyVisible and cannot go straight into setVisibility.
     */
    private final boolean thirdPartyVisible;
    private final int userLoginVisibility;
    private final int phoneLoginVisibility;
    private final int guestLoginVisibility;
    private final int quickLoginVisibility;
    private final int qqLoginVisibility;
    private final int wxLoginVisibility;

    /**
     * Seven of the eight parameters are ints in a fixed order, so swapping two arguments still
     * compiles and goes unnoticed; keep every call site in this order.
     */
    public LoginViewVisibility(int thirdLoginVisibility, boolean thirdPartyVisible, int userLoginVisibility,
                               int phoneLoginVisibility, int guestLoginVisibility, int quickLoginVisibility,
                               int qqLoginVisibility, int wxLoginVisibility) {
        this.thirdLoginVisibility = thirdLoginVisibility;
        this.thirdPartyVisible = thirdPartyVisible;
        this.userLoginVisibility = userLoginVisibility;
        this.phoneLoginVisibility = phoneLoginVisibility;
        this.guestLoginVisibility = guestLoginVisibility;
        this.quickLoginVisibility = quickLoginVisibility;
        this.qqLoginVisibility = qqLoginVisibility;
        this.wxLoginVisibility = wxLoginVisibility;
    }

    public int getThirdLoginVisibility() {
        return thirdLoginVisibility;
    }

    public boolean isThirdPartyVisible() {
        return thirdPartyVisible;
    }

    public int getUserLoginVisibility() {
        return userLoginVisibility;
    }

    public int getPhoneLoginVisibility() {
        return phoneLoginVisibility;
    }

    public int getGuestLoginVisibility() {
        return guestLoginVisibility;
    }

    public int getQuickLoginVisibility() {
        return quickLoginVisibility;
    }

    public int getQqLoginVisibility() {
        return qqLoginVisibility;
    }

    public int getWxLoginVisibility() {
        return wxLoginVisibility;
    }
}
