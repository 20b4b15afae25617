/*
 * Holds string constants only. The event names are built from one prefix, so changing the prefix
 * renames every event at once. The second group are field names that go into "key=value;" text
 * when a third-party event is reported.
 */
package com.q1.sdk.constant;

/**
 * 第三方（广告）SDK 的上报事件名和附加字段名。事件名都以 {@link #Q1_THIRD_ACTION_PRE} 开头，
 * 上报时据此带上第三方字段。
 */
public final class ActionConstants {

    /**
     * Every event constant below is this prefix plus a suffix; for example, Q1_THIRD_PURCHASE
     * becomes "q1_third_purchase". Reporting code can therefore pick out third-party events by
     * checking for this prefix.
     */
    public static final String Q1_THIRD_ACTION_PRE = "q1_third_";

    /**
     * Each of these is a compile-time constant, so its value is inlined where it is used.
     */
    public static final String Q1_THIRD_INIT_SUC = Q1_THIRD_ACTION_PRE + "init_suc";
    public static final String Q1_THIRD_INIT_FAILED = Q1_THIRD_ACTION_PRE + "init_failed";
    public static final String Q1_THIRD_PURCHASE = Q1_THIRD_ACTION_PRE + "purchase";
    public static final String Q1_THIRD_REGISTER = Q1_THIRD_ACTION_PRE + "register";
    public static final String Q1_THIRD_CREATE_ROLE = Q1_THIRD_ACTION_PRE + "create_role";
    public static final String Q1_THIRD_LEVEL_UP = Q1_THIRD_ACTION_PRE + "level_up";
    public static final String Q1_THIRD_LOGIN = Q1_THIRD_ACTION_PRE + "login";
    public static final String Q1_THIRD_USER_UNIQUE_ID = Q1_THIRD_ACTION_PRE + "user_unique_id";

    /** "key=value;" 形式的附加字段名 */
    public static final String Q1_THIRD_SDK_NAME = "thirdSdkName";
    public static final String Q1_THIRD_MSG = "thirdMsg";
    public static final String Q1_THIRD_APP_ID = "thirdAppId";
    public static final String Q1_THIRD_APP_NANE = "thirdAppName";
    public static final String Q1_THIRD_APP_SECRET = "thirdAppSecret";
    public static final String Q1_THIRD_USERUNIQUEID = "thirdUserUniqueId";
    public static final String Q1_THIRD_PAYNUM = "thirdPayNum";
    public static final String Q1_THIRD_RANDOM_PAYNUM = "thirdRandomPayNum";
    public static final String Q1_THIRD_ROLE_NAME = "thirdRoleName";
    public static final String Q1_THIRD_LOGIN_SUCCESS = "thirdLoginSuccess";
    public static final String Q1_THIRD_REGISTER_SUCCESS = "thirdRegisterSuccess";
    public static final String Q1_THIRD_LOGIN_LEVEL = "thirdLevel";

    public static final String Q1_NAME_KUAISHOU = "kuaishou";

    private ActionConstants() {
    }
}
