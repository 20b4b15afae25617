/*
 * Keeps deprecated static entry points whose bodies are empty, so calls to init, uninstall or
 * onPatchReceived return at once without doing anything.
 */
package com.q1.sdk.mender;

import android.app.Application;
import android.content.Context;

import com.q1.mender.callback.MenderParseCallback;

import java.io.File;

@Deprecated
public class MenderHelper {

    @Deprecated
    public static void init(Application application) {
    }

    @Deprecated
    public static void init(Application app, boolean debug) {
    }

    @Deprecated
    public static void uninstall() {
    }

    @Deprecated
    public static void onPatchReceived(Context context, File patchFile, MenderParseCallback callback) {
    }
}
