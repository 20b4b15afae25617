/*
 * Reads the physical display size with getRealMetrics, which includes the system bars, so the
 * values can exceed the app window's size.
 */
package com.q1.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtil {
    /** {width, height} of the whole screen in pixels. */
    public static int[] getScreenWidthHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
