/*
 * Holds the SDK package name and the orientation codes 0, 1 and 2 that the web activity reads from
 * its "direction" extra.
 */
package com.q1.sdk.web.constant;

/**
 * @describe: 公用常量
 */
public class H5GameCommConstants {

    /**
     * app包名
     */
    public static String SDK_Q1_PACK_NAME = "com.q1.sdk.web";

    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
    public static final int AUTO_SCREEN = 2;

}
