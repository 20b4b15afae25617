/*
 * Hands callers the same EventBus singleton that MessageBus returns.
 */
package com.q1.sdk.livedata;

/**
 * 界面事件总线的另一个入口，与 {@link EventBus} 是同一份存储。
 */
public final class UiEventBus {

    private UiEventBus() {
    }

    public static EventBus get() {
        return EventBus.getInstance();
    }
}
