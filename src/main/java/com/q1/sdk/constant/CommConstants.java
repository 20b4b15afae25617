/*
 * Holds shared constants: resource package, permission arrays, debug level, report event types,
 * menu URL prefixes and extras keys.
 */
package com.q1.sdk.constant;

import android.Manifest;

/**
 * SDK 通用常量。
 */
public final class CommConstants {

    /** 资源类 R 所在的包名 */
    public static final String SDK_Q1_PACK_NAME = "com.q1.sdk";

    /**
     * One-element arrays, so each can be passed straight to a varargs permission check such as
     * Q1Sdk.checkPermissions.
     */
    public static final String[] PERMISSIONS_ARR_SDCARD = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_ARR_CAMERA = {Manifest.permission.CAMERA};

    /** 配置 internalTest 为此值时为调试模式（1 未接入隐私，2 不支持） */
    public static final int Q1_DEBUG = 3;

    /** 上报的 eventType：用户行为、本地行为、网络请求 */
    public static final int USER_ACTION_CODE = 1;
    /**
     * These values go into the eventType field of each report; changing one changes what the
     * server receives.
     */
    public static final int LOCAL_ACTION_CODE = 2;
    public static final int REQUEST_INFO_CODE = 3;

    /** 用户中心菜单地址的协议前缀，按此顺序匹配 */
    public static final String URL_WEB_FULL_TYPE = "webfull:";
    public static final String URL_WEB_EXTERNAL_TYPE = "webexternal:";
    public static final String URL_WEB_TYPE = "web:";
    public static final String URL_APP_TYPE = "app:";
    public static final String URL_SDK_TYPE = "sdk:";

    /** 保存游戏上报参数的 extras 键 */
    public static final String U8_SELECT_SERVER = "u8_select_server";
    /**
     * These are keys in a map of saved report parameters; renaming one breaks reading back values
     * saved under the old key.
     */
    public static final String U8_CREATE_ROLE = "u8_create_role";
    public static final String U8_ROLE_LEVEL_UP = "u8_role_level_up";
    public static final String U8_ROLE_LOGIN = "u8_role_login";
    public static final String U8_OUT_GAME = "u8_out_game";

    /**
     * Private and empty, so the class is never instantiated.
     */
    private CommConstants() {
    }
}
