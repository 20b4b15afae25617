/*
 * Holds one replaceable ActionCallback used as the event bus.
 */
package com.q1.sdk.service;

import com.q1.sdk.support.ActionCallback;

public interface EventService {
    /** 获取事件总线实例 */
    ActionCallback getEventBus();

    /** 设置事件总线实例 */
    void setEventBus(ActionCallback eventBus);
}
