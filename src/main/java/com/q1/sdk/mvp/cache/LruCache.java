package com.q1.sdk.mvp.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A simple least recently used cache that evicts items based on their size.
 */
public class LruCache<K, V> implements Cache<K, V> {

    /**
     * Access order (third argument true): get and put move an entry to the tail. Iteration
     * therefore starts at the least recently used entry, which trimToSize removes first.
     */
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(100, 0.75f, true);

    private final int initialMaxSize;
    private int sizeLimit;
    private int currentSize = 0;

    /**
     * Constructor for LruCache.
     *
     * @param size The max size of the cache, in the same units {@link
     *             LruCache#getItemSize(Object)} returns.
     */
    public LruCache(int size) {
        this.initialMaxSize = size;
        this.sizeLimit = size;
    }

    /**
     * Returns the current total size of the items in the cache.
     */
    public synchronized int size() {
        return currentSize;
    }

    /**
     * 重写此方法表述实体的 "size" .默认返回1
     *
     * @param item The item to get the size of (which may be null).
     * @return The size in arbitrary size units of the item, must be greater or equal to zero.
     */
    protected int getItemSize(V item) {
        return 1;
    }

    @Override
    public synchronized V get(K key) {
        return map.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        final int itemSize = getItemSize(value);
        // An item whose size equals or exceeds the limit is never stored. It is passed to
        // onItemEvicted and null is returned, and any existing entry for the key stays in place.
        // With the default size of 1, a limit of 1 or less stores nothing.
        if (itemSize >= sizeLimit) {
            onItemEvicted(key, value);
            return null;
        }
        final V result = map.put(key, value);
        // Null values are stored but add no size; a replaced non-null value has its size
        // subtracted.
        if (value != null) {
            currentSize += getItemSize(value);
        }
        if (result != null) {
            currentSize -= getItemSize(result);
        }
        trimToLimit();
        return result;
    }

    private void trimToLimit() {
        trimToSize(sizeLimit);
    }

    /**
     * 设置缓存大小
     * <p>
     * 如果这个值小于 0.则抛出 {@link IllegalArgumentException} .
     */
    public synchronized void setSizeMultiplier(float multiplier) {
        if (multiplier < 0) {
            throw new IllegalArgumentException("Multiplier must be >= 0");
        }
        // Initial 100 with multiplier 0.5 gives a limit of 50, and any excess is evicted right
        // away.
        sizeLimit = Math.round(initialMaxSize * multiplier);
        trimToLimit();
    }

    /**
     * 避免缓存不足，主动删除缓存
     *
     * @param size 预定的缓存大小
     */
    protected synchronized void trimToSize(int size) {
        // Relies on getItemSize returning the same size for an item every time; otherwise
        // currentSize drifts from the stored contents.
        while (currentSize > size) {
            Map.Entry<K, V> last = map.entrySet().iterator().next();
            final V toRemove = last.getValue();
            currentSize -= getItemSize(toRemove);
            final K key = last.getKey();
            map.remove(key);
            onItemEvicted(key, toRemove);
        }
    }

    public synchronized int maxSize() {
        return sizeLimit;
    }

    @Override
    public synchronized V remove(K key) {
        final V value = map.remove(key);
        if (value != null) {
            currentSize -= getItemSize(value);
        }
        return value;
    }

    /**
     * A callback called whenever an item is evicted from the cache. Subclasses can override.
     *
     * @param key   The key of the object being evicted.
     * @param value The object being evicted.
     */
    protected void onItemEvicted(K key, V value) {

    }

    @Override
    public synchronized Set<K> keys() {
        // Returns the map's live key view, not a copy.
        return map.keySet();
    }

    @Override
    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    @Override
    public void evictAll() {
        // Evicts every entry through onItemEvicted, least recently used first.
        trimToSize(0);
    }
}
