package com.q1.common;

import android.content.Context;

/**
 * Entry of the support library: keeps the application context that the utilities use. Safe to
 * call more than once; the latest context wins.
 */
public class AndroidLibrary {
    private static volatile Context sContext;

    private AndroidLibrary() {
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /**
     * The application of this process, or the context given to init where the platform does not
     * tell it.
     */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception ignored) {
            // not on an Android runtime
        }
        return sContext;
    }

    public static class Builder {
        public AndroidLibrary builder() {
            return new AndroidLibrary();
        }
    }
}
