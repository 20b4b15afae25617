/*
 * Returns the package name of Q1H5SDK's application context, or an empty string when that context
 * has not been set.
 */
package com.q1.sdk.web.utils;

import com.q1.sdk.web.Q1H5SDK;

public class H5GameQ1Utils {
    public static String getPackName() {
        String packageName = "";
        if (Q1H5SDK.sharedInstance().getApplicationContext() != null) {
            packageName = Q1H5SDK.sharedInstance().getApplicationContext().getPackageName();
        }
        return packageName;
    }
}
