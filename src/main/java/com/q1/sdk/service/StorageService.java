package com.q1.sdk.service;

/**
 * Stores keys only: save records a key, contains tests it, remove drops it.
 */
public interface StorageService {

    boolean contains(String key);

    void save(String key);

    boolean remove(String key);

    void clearAll();
}
