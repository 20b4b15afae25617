/*
 * Carries one reported event, filled through Builder setters that chain. Fields never set stay
 * null, 0 or false. Only action and extra can be changed after building; every other field is set
 * only through the Builder.
 */
package com.q1.sdk.entity;

/**
 * 上报事件参数，由 {@link Builder} 构建。extra 为 "key=value;" 形式的附加字段。
 */
public class EventParams {

    private String action;
    private String extra;
    private String msg;
    private String userId;
    private String orderNo;
    private String loginId;
    private String roleId;
    /**
     * An int, unlike roleId and the other ids, which are Strings.
     */
    private int serverId;
    private String serverName;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    private String gameUserId;
    /**
     * A double, while the pay amounts from thirdAppPayNum and thirdAppRandomPayNum are kept as
     * Strings.
     */
    private double totalRevenue;
    /**
     * The field is spelled thirdsdkName, while its Builder method is thirdSdkName.
     */
    private String thirdsdkName;
    private String thirdAppId;
    private String thirdAppName;
    private String thirdAppSecret;
    private String userUniqueId;
    private String thirdAppPayNum;
    private String thirdAppRandomPayNum;
    private String thirdAppRoleName;
    /**
     * Both booleans default to false, so an unset flag reads the same as an explicit false.
     */
    private boolean thirdAppLoginSuccess;
    private boolean thirdAppRegisterSuccess;
    private int thirdAppLevel;

    public String getAction() {
        return action;
    }

    /**
     * Lets code change the action after building, which no other field except extra allows.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Replaces the whole extra string; it does not append a pair.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public double getTotalRevenue() {
        return totalRevenue;
    }

    public String getThirdsdkName() {
        return thirdsdkName;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public String getThirdAppName() {
        return thirdAppName;
    }

    public String getThirdAppSecret() {
        return thirdAppSecret;
    }

    public String getUserUniqueId() {
        return userUniqueId;
    }

    public String getThirdAppPayNum() {
        return thirdAppPayNum;
    }

    public String getThirdAppRandomPayNum() {
        return thirdAppRandomPayNum;
    }

    public String getThirdAppRoleName() {
        return thirdAppRoleName;
    }

    public boolean isThirdAppLoginSuccess() {
        return thirdAppLoginSuccess;
    }

    public boolean isThirdAppRegisterSuccess() {
        return thirdAppRegisterSuccess;
    }

    public int getThirdAppLevel() {
        return thirdAppLevel;
    }

    public static class Builder {

        /**
         * A single instance serves the Builder's whole life. Each setter writes into it and build
         * returns it, so using a Builder again after build changes the object already returned.
         */
        private final EventParams p = new EventParams();

        /**
         * Each setter returns this so calls can chain, and a later call for the same field
         * overwrites the earlier value.
         */
        public Builder action(String action) {
            p.action = action;
            return this;
        }

        public Builder extra(String extra) {
            // Stored as given; nothing checks the key=value; form.
            p.extra = extra;
            return this;
        }

        public Builder msg(String msg) {
            p.msg = msg;
            return this;
        }

        public Builder userId(String userId) {
            p.userId = userId;
            return this;
        }

        public Builder orderNo(String orderNo) {
            p.orderNo = orderNo;
            return this;
        }

        public Builder loginId(String loginId) {
            p.loginId = loginId;
            return this;
        }

        public Builder roleId(String roleId) {
            p.roleId = roleId;
            return this;
        }

        public Builder serverId(int serverId) {
            // An int left unset reads as 0, which cannot be told apart from an explicit 0.
            p.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            p.serverName = serverName;
            return this;
        }

        public Builder roleName(String roleName) {
            p.roleName = roleName;
            return this;
        }

        public Builder roleLevel(int roleLevel) {
            p.roleLevel = roleLevel;
            return this;
        }

        public Builder vipLevel(int vipLevel) {
            p.vipLevel = vipLevel;
            return this;
        }

        public Builder gameUserId(String gameUserId) {
            p.gameUserId = gameUserId;
            return this;
        }

        public Builder totalRevenue(double totalRevenue) {
            p.totalRevenue = totalRevenue;
            return this;
        }

        public Builder thirdSdkName(String thirdSdkName) {
            p.thirdsdkName = thirdSdkName;
            return this;
        }

        public Builder thirdAppId(String thirdAppId) {
            p.thirdAppId = thirdAppId;
            return this;
        }

        public Builder thirdAppName(String thirdAppName) {
            p.thirdAppName = thirdAppName;
            return this;
        }

        public Builder thirdAppSecret(String thirdAppSecret) {
            p.thirdAppSecret = thirdAppSecret;
            return this;
        }

        public Builder userUniqueId(String userUniqueId) {
            p.userUniqueId = userUniqueId;
            return this;
        }

        public Builder thirdAppPayNum(String thirdAppPayNum) {
            p.thirdAppPayNum = thirdAppPayNum;
            return this;
        }

        public Builder thirdAppRandomPayNum(String thirdAppRandomPayNum) {
            p.thirdAppRandomPayNum = thirdAppRandomPayNum;
            return this;
        }

        public Builder thirdAppRoleName(String thirdAppRoleName) {
            p.thirdAppRoleName = thirdAppRoleName;
            return this;
        }

        public Builder thirdAppLoginSuccess(boolean thirdAppLoginSuccess) {
            p.thirdAppLoginSuccess = thirdAppLoginSuccess;
            return this;
        }

        public Builder thirdAppRegisterSuccess(boolean thirdAppRegisterSuccess) {
            p.thirdAppRegisterSuccess = thirdAppRegisterSuccess;
            return this;
        }

        public Builder thirdAppLevel(int thirdAppLevel) {
            p.thirdAppLevel = thirdAppLevel;
            return this;
        }

        public EventParams build() {
            // Does no validation, so an untouched Builder yields an object with every field at its
            // default.
            return p;
        }

        /**
         * 第三方 SDK 事件的构建入口，与 {@link #build()} 相同。
         */
        public EventParams thirdBuild() {
            // Returns the very object build returns, so calling both gives one instance, not two.
            return p;
        }
    }
}
