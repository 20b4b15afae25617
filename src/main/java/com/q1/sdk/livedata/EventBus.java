/*
 * Lazily creates one MutableLiveData per key in one process-wide map and returns it cast to the
 * caller's type. Every accessor goes through the synchronized with, so concurrent first lookups of
 * a key still produce one channel.
 */
package com.q1.sdk.livedata;

import com.q1.common.androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面事件总线：每个键（{@link UiEvents} 中的枚举常量）对应一个 {@link MutableLiveData}。
 * 最后一次发送的值会交给之后才开始观察的观察者。{@link UiEventBus} 和 {@link MessageBus} 共用这一份存储。
 * setValue 需在主线程调用。
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Map<Object, MutableLiveData<?>> channels = new HashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(Object key, Class<T> type) {
        MutableLiveData<?> liveData = channels.get(key);
        // A missing key gets a new channel stored under it, so later calls with that key share it.
        if (liveData == null) {
            liveData = new MutableLiveData<T>();
            channels.put(key, liveData);
        }
        // type only drives inference: the stored channel is returned whatever class is passed.
        return (MutableLiveData<T>) liveData;
    }

    public <T> MutableLiveData<T> get(Object key, Class<T> type) {
        return with(key, type);
    }

    public <T> MutableLiveData<T> getLiveData(Object key, Class<T> type) {
        return with(key, type);
    }

    public <T> MutableLiveData<T> getChannel(Object key, Class<T> type) {
        return with(key, type);
    }

    public <T> MutableLiveData<T> getEvent(Object key, Class<T> type) {
        return with(key, type);
    }
}
