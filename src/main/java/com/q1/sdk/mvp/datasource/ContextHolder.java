/*
 * Contract exposing the Application, a settable current Activity, and clear().
 */
package com.q1.sdk.mvp.datasource;

import android.app.Activity;
import android.app.Application;

public interface ContextHolder {
    Application getApplication();
    Activity getActivity();
    void setActivity(Activity activity);
    void clear();
}
