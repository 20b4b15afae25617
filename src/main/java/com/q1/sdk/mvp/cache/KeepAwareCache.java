/*
 * Splits entries between an LRU cache and an unbounded map according to the key. Keys starting
 * with the Keep= prefix go to the map and are never evicted; all other keys go to an LruCache of
 * the given size. Each typed method is synchronized. The raw Cache methods cast their arguments to
 * String before delegating, so a key that is not a String throws ClassCastException.
 */
package com.q1.sdk.mvp.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 允许永久保存的{@link Cache}接口实现
 */

public class KeepAwareCache<V> implements Cache {

    /**
     * LruCache counts each item as 1 by default, so its limit here is a number of entries.
     */
    private final Cache<String, V> lruCache;

    private final Map<String, V> keepMap = new HashMap<>();

    /**
     * 永久保存的键值前缀，当传入的key 以"Keep="为前缀，它将被单独存放，不参与LRU淘汰
     */
    public static final String KEEP_PREFIX = "Keep=";

    public KeepAwareCache(int maxSize) {
        lruCache = new LruCache<>(maxSize);
    }

    /**
     * 获取添加了前缀的key
     */
    public static String withKeepPrefix(String key) {
        return KEEP_PREFIX + key;
    }

    public synchronized int size() {
        // 缓存总数量, map + lruCache
        return keepMap.size() + lruCache.size();
    }

    /**
     * Kept entries always add to the reported capacity because they are never evicted. With 3 kept
     * entries and an LRU limit of 10, this returns 13.
     */
    public synchronized int maxSize() {
        // 最大缓存数量,包括永久保存的内容
        return keepMap.size() + lruCache.maxSize();
    }

    @Override
    public Object get(Object key) {
        return getEntry((String) key);
    }

    @Override
    public Object put(Object key, Object value) {
        return putEntry((String) key, (V) value);
    }

    @Override
    public Object remove(Object key) {
        return removeEntry((String) key);
    }

    @Override
    public boolean containsKey(Object key) {
        return containsEntry((String) key);
    }

    public synchronized V getEntry(String key) {
        // Routing depends only on the prefix, so "Keep=a" and "a" are separate keys held in
        // separate stores.
        if (key.startsWith(KEEP_PREFIX)) {
            return keepMap.get(key);
        } else {
            return lruCache.get(key);
        }
    }

    public synchronized V putEntry(String key, V value) {
        if (key.startsWith(KEEP_PREFIX)) {
            return keepMap.put(key, value);
        } else {
            // The LRU put returns null without storing anything when an item's size is at least
            // the limit.
            return lruCache.put(key, value);
        }
    }

    public synchronized V removeEntry(String key) {
        if (key.startsWith(KEEP_PREFIX)) {
            return keepMap.remove(key);
        } else {
            return lruCache.remove(key);
        }
    }

    public synchronized Set<String> keys() {
        // Builds a new set merged from both stores, so changing the returned set does not change
        // the cache.
        Set<String> keys = new HashSet<>(lruCache.keys());
        keys.addAll(keepMap.keySet());
        return keys;
    }

    public synchronized boolean containsEntry(String key) {
        if (key.startsWith(KEEP_PREFIX)) {
            return keepMap.containsKey(key);
        } else {
            return lruCache.containsKey(key);
        }
    }

    /**
     * 删除所有缓存数据，包括永久保存的数据
     */
    public synchronized void evictAll() {
        // Also clears the kept entries, unlike LRU eviction.
        lruCache.evictAll();
        keepMap.clear();
    }


}
