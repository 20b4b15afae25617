/*
 * Provides two ready-made rules for sizing a cache from the app's memory class as reported by
 * ActivityManager. Both scale it by the same fraction and differ only in their cap.
 */
package com.q1.sdk.mvp.cache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 缓存大小计算策略接口
 */

public interface CacheSizePolicy {

    /**
     * 计算可缓存的内存占用大小
     *
     * @param context context
     */
    int computeMaxSize(Context context);

    CacheSizePolicy SMALL = new CacheSizePolicy() {

        private static final float LOW_MEMORY_ORDINARY_APP_DEDICATED_FRACTION = 0.002f;
        private static final int DEFAULT_MAX_BITMAP_POOL_SIZE = 50;

        @Override
        public int computeMaxSize(Context context) {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClassMb = activityManager.getMemoryClass();
            // Multiplies the memory class in megabytes by 0.002 and then by 1024, truncated to an
            // int. A memory class of 256 gives 524.
            int maxSizeBytes =
                    (int)
                            (memoryClassMb
                                    * LOW_MEMORY_ORDINARY_APP_DEDICATED_FRACTION
                                    * 1024);
            // Caps the result at 50. For example, 524 becomes 50, while a memory class of 16 gives
            // 32 and stays 32.
            return maxSizeBytes >= DEFAULT_MAX_BITMAP_POOL_SIZE ? DEFAULT_MAX_BITMAP_POOL_SIZE : maxSizeBytes;
        }
    };

    CacheSizePolicy LARGE = new CacheSizePolicy() {

        private static final float LOW_MEMORY_ORDINARY_APP_DEDICATED_FRACTION = 0.002f;
        private static final int DEFAULT_MAX_BITMAP_POOL_SIZE = 100;

        @Override
        public int computeMaxSize(Context context) {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClassMb = activityManager.getMemoryClass();
            int maxSizeBytes =
                    (int)
                            (memoryClassMb
                                    * LOW_MEMORY_ORDINARY_APP_DEDICATED_FRACTION
                                    * 1024);
            // Uses the same formula as SMALL but caps at 100, so a memory class of 256 yields 100
            // and 16 still yields 32.
            return maxSizeBytes >= DEFAULT_MAX_BITMAP_POOL_SIZE ? DEFAULT_MAX_BITMAP_POOL_SIZE : maxSizeBytes;
        }
    };
}
