/*
 * Keeps user ids in an in-memory list behind a single lazily created instance; UserServiceImpl
 * saves ids that a token flags as new, and contains and remove query them. Empty or null ids are
 * ignored by every method, and nothing outlives the process.
 */
package com.q1.sdk.service.impl;

import android.text.TextUtils;

import com.q1.sdk.service.StorageService;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户ID存储
 */
public class NewUserIdStore implements StorageService {

    private static StorageService instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static StorageService getInstance() {
        if (instance == null) {
            instance = new NewUserIdStore();
        }
        return instance;
    }

    private List<String> ids;

    /**
     * The list is created on demand, so every method still works after clearAll sets it to null.
     */
    private List<String> getIdList() {
        if (ids == null) {
            ids = new ArrayList<>();
        }
        return ids;
    }

    @Override
    public void clearAll() {
        getIdList().clear();
        ids = null;
    }

    @Override
    public boolean contains(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return getIdList().contains(userId);

    }

    @Override
    public void save(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Duplicates are kept and remove deletes one occurrence per call, so an id saved twice is
        // still contained after a single remove.
        getIdList().add(userId);
    }

    @Override
    public boolean remove(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return getIdList().remove(userId);
    }
}
