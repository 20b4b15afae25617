package com.q1.sdk.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class AntiShakeUtils {
    private static final long INTERVAL_MS = 500;
    private static final Map<View, Long> LAST_CLICK = new WeakHashMap<>();

    /**
     * True when the same view was clicked less than 500 ms ago; such a click should be ignored.
     */
    public static boolean isInvalidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK.get(view);
        if (last != null && now - last < INTERVAL_MS) {
            return true;
        }
        LAST_CLICK.put(view, now);
        return false;
    }
}
