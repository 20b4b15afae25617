/*
 * Process-wide singleton, created lazily with double-checked locking on a volatile field, that
 * forwards page tracking events to whatever H5GameCallback Q1H5SDK holds at the time of each
 * event.
 */
package com.q1.sdk.web.callback;

import android.util.Log;

import com.q1.sdk.web.Q1H5SDK;

public class H5GameCallbackManager {

    private static final String TAG = "Q1H5SDK";
    private static volatile H5GameCallbackManager sInstance;

    private H5GameCallbackManager() {
    }

    public static H5GameCallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (H5GameCallbackManager.class) {
                if (sInstance == null) {
                    sInstance = new H5GameCallbackManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * The callback is fetched again on every call, so one registered later still takes effect;
     * with none registered the event is logged and dropped.
     */
    public void onH5TrackEventCallback(String eventName, String eventParams) {
        H5GameCallback callback = Q1H5SDK.sharedInstance().getH5Callback();
        if (callback == null) {
            Log.d(TAG, "H5Callback is null");
            return;
        }
        callback.onTrackEvent(eventName, eventParams);
    }

}
