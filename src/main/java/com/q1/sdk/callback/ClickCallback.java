/*
 * Called from CallbackManager.onClickRechargeCallback once the game has registered it through
 * Q1Sdk.
 */
package com.q1.sdk.callback;

/**
 * 游戏设置的点击回调：用户在用户中心点击充值。
 */
public interface ClickCallback {

    void onClickRecharge();
}
