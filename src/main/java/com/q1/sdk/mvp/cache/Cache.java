package com.q1.sdk.mvp.cache;

import java.util.Set;

/**
 * 通用内存缓存接口
 *
 */

public interface Cache<K, V>  {

    /**
     * 缓存的总大小，单位通过重写{@link LruCache#getItemSize(Object)}定义
     */
    int size();

    /**
     * 缓存的最大容量
     */
    int maxSize();

    /**
     * 返回键值对应的值,如果不存在 返回 null
     */
    V get(K key);

    /**
     * Adds {@code value} to the cache for {@code key}. Returns the old value if an existing entry is
     * replaced or {@code null} if no existing entry is replaced.
     */
    V put(K key, V value);

    /**
     * 移除键值对应的实体，返回值
     */
    V remove(K key);

    /** Returns the set of keys in the cache. */
    Set<K> keys();

    /**
     * 是否包含键值
     */
    boolean containsKey(K key);

    /**
     * Removes all items from the cache.
     */
    void evictAll();

    /**
     * 工厂接口
     */
    interface CacheFactory {
        /**
         * The policy is the only sizing input passed in; the returned Cache is raw-typed, so key
         * and value types go unchecked at compile time.
         */
        Cache create(CacheSizePolicy policy);
    }
}
