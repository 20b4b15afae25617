package com.q1.sdk.service;

/**
 * Stores keys only: save records a key, contains2 tests it, remove2 drops it.
 */
public interface StorageService {

    boolean contains2(String key);

    void save(String key);

    boolean remove2(String key);

    void clearAll();
}
