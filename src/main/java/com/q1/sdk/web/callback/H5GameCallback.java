package com.q1.sdk.web.callback;

public interface H5GameCallback {

    /**
     * 游戏退出回调
     */
    void onFinish();

    /**
     * 游戏H5事件回调
     *
     * @param eventName   H5事件名称
     * @param eventParams H5事件参数
     */
    void onTrackEvent(String eventName, String eventParams);
}
