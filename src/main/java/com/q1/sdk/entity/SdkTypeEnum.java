package com.q1.sdk.entity;

/**
 * SDK 类型：主 SDK 或渠道 SDK。
 */
public enum SdkTypeEnum {
    MAIN, CHANNEL
}
