/*
 * Hands out one shared instance per class, created by reflection through a no-argument
 * constructor. Instances are kept in one of two LRU caches keyed by the class's canonical name.
 * obtain uses the large cache and obtainSecondary the small one, so the same class can have
 * separate instances in each. Each cache is built on first use and sized from the application. All
 * methods synchronize on the class.
 */
package com.q1.sdk.mvp.datasource;

import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.mvp.cache.Cache;
import com.q1.sdk.mvp.cache.CacheSizePolicy;
import com.q1.sdk.mvp.cache.LruCache;
import com.q1.sdk.utils.Q1LogUtils;

public class DataSourceProvider {
    private static Cache<String, Object> primaryCache;
    private static Cache<String, Object> secondaryCache;

    @SuppressWarnings("unchecked")
    public static synchronized <T> T obtain(Class<T> clazz) {
        // Q1Sdk must already hold its Application, since the cache size is computed from it on the
        // first call.
        if (primaryCache == null) {
            primaryCache = new LruCache<>(CacheSizePolicy.LARGE
                    .computeMaxSize(Q1Sdk.getInstance().getApplication()));
        }

        // A class evicted from the LRU cache gets a new instance on its next request, so the same
        // object is returned only while the entry stays cached.
        Object instance = primaryCache.get(clazz.getCanonicalName());

        if (instance == null) {
            instance = createInstance(clazz);
            primaryCache.put(clazz.getCanonicalName(), instance);
        }
        return (T) instance;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T obtainSecondary(Class<T> clazz) {
        if (secondaryCache == null) {
            secondaryCache = new LruCache<>(CacheSizePolicy.SMALL
                    .computeMaxSize(Q1Sdk.getInstance().getApplication()));
        }

        Object instance = secondaryCache.get(clazz.getCanonicalName());

        if (instance == null) {
            instance = createInstance(clazz);
            secondaryCache.put(clazz.getCanonicalName(), instance);
        }
        return (T) instance;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T createInstance(Class<T> clazz) {
        Object instance = null;

        try {
            instance = clazz.newInstance();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reflection failures are logged and turned into a NullPointerException, so null is never
        // cached or returned.
        if (instance == null) {
            String errorMsg = "DataSourceFactory.obtain(Class clazz) , " + clazz.getName() + " cannot find. ";
            Q1LogUtils.e(errorMsg);
            throw new NullPointerException(errorMsg);
        }

        return (T) instance;
    }
}
