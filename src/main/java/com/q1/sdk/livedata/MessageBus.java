/*
 * Static entry point that returns the shared EventBus singleton.
 */
package com.q1.sdk.livedata;

/**
 * 提示消息总线的入口，与 {@link EventBus} 是同一份存储。
 */
public final class MessageBus {

    private MessageBus() {
    }

    public static EventBus get() {
        return EventBus.getInstance();
    }
}
