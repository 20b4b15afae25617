/*
 * Mutable settings the game fills before it initializes the SDK. The setter accepts any int, so
 * codes other than 0, 3 and 4 pass through unchanged.
 */
package com.q1.sdk.entity;

import com.q1.sdk.callback.Q1Callback;

/**
 * 游戏初始化 SDK 时传入的配置：环境（0 正式，3 审核，4 本地）和接收结果的回调。
 */
public class SdkConfig {

    private int environment;
    private Q1Callback callback;

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public Q1Callback getCallback() {
        return callback;
    }

    public void setCallback(Q1Callback callback) {
        this.callback = callback;
    }
}
