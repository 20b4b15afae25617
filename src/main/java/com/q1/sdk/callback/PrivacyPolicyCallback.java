/*
 * Q1Sdk passes it to the navigator for both the privacy and the channel privacy dialogs.
 */
package com.q1.sdk.callback;

/**
 * 隐私政策弹窗的选择。
 */
public interface PrivacyPolicyCallback {

    void onAgreed();

    void onRefused();
}
