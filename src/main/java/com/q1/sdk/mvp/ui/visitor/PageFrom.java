package com.q1.sdk.mvp.ui.visitor;

/**
 * 绑定游客页面来源枚举
 */
public enum PageFrom {
    /**
     * StrategyDispatcher maps each value to one strategy, so a new value needs a case there.
     */
    PAGE_FROM_SDK, // 游戏前
    PAGE_FROM_GAME, // 游戏中
    PAGE_FROM_ADDICTION, // 防沉迷页面
    PAGE_FROM_USER_CENTER, // 用户中心
    PAGE_FROM_SDK_FREE // 渠道免密支付

}
