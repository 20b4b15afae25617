/*
 * Checks the LruCache eviction order and its size limit, and the cache sizes that CacheSizePolicy
 * derives from the device's memory class.
 */
package com.q1.sdk.mvp.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    @Test
    public void lruEvictsLeastRecentlyUsedFirst() {
        LruCache<String, String> cache = new LruCache<>(3);
        cache.put("a", "1");
        cache.put("b", "2");
        // Reading "a" makes it the most recent entry. When "d" takes the count to 4, above the
        // limit of 3, "b" is the oldest and is evicted, which leaves a, c and d.
        cache.get("a");
        cache.put("c", "3");
        cache.put("d", "4");
        assertTrue(cache.containsKey("a"));
        assertFalse(cache.containsKey("b"));
        assertEquals(3, cache.size());
    }

    @Test
    public void itemAsLargeAsTheLimitIsNeverStored() {
        // With a limit of 1, an entry of size 1 already reaches the limit: put stores nothing and
        // returns null.
        LruCache<String, String> cache = new LruCache<>(1);
        assertNull(cache.put("a", "1"));
        assertFalse(cache.containsKey("a"));
    }

    @Test
    public void sizePoliciesCapTheMemoryShare() {
        Application app = RuntimeEnvironment.getApplication();
        // 256 MB of memory class gives 524 before the caps
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        // Both policies cap the 524 from the memory class, at 50 for SMALL and 100 for LARGE, so
        // these results are the caps rather than a share of memory.
        assertEquals(50, CacheSizePolicy.SMALL.computeMaxSize(app));
        assertEquals(100, CacheSizePolicy.LARGE.computeMaxSize(app));
    }
}
