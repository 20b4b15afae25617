/*
 * Groups the enums the SDK exposes; in RegulatoryType, each SDK view has show and hide values, but
 * the two pages can only be shown.
 */
package com.q1.sdk;

/**
 * SDK 对游戏公开的枚举。
 */
public class Q1PlatformEnum {

    /**
     * {@link Q1PlatformSDK#showRegulatoryView} 可显示或隐藏的合规页面。
     */
    public enum RegulatoryType {
        SHOW_AGREEMENT_PAGE,
        SHOW_LOGOFF_PAGE,
        SHOW_SDK_AGE_VIEW,
        HIDE_SDK_AGE_VIEW,
        SHOW_SDK_LOGOFF_VIEW,
        HIDE_SDK_LOGOFF_VIEW,
        SHOW_SDK_AGREEMENT_VIEW,
        HIDE_SDK_AGREEMENT_VIEW
    }
}
