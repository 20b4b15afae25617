/*
 * String names of a layout, two view ids and a dialog style, meant for name-based resource lookup
 * at runtime.
 */
package com.q1.sdk.web.constant;

public class H5GameResConstants {
    public static final String RES_LAYOUT_ACTIVITY_GAMES_WEB = "activity_h5_games_web";

    public static final String RES_ID_IV_CLOSE = "iv_close";
    public static final String RES_ID_WEB_CONTENT = "web_content";

    public static final String RES_STYLE_USER_CENTER_DIALOG_THEME = "UserCenterDialogTheme";
}
