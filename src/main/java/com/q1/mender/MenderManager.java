package com.q1.mender;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.q1.mender.callback.MenderLoadCallback;
import com.q1.mender.callback.MenderParseCallback;
import com.q1.mender.core.Mender;
import com.q1.mender.entity.ParseResult;
import com.q1.mender.entity.PatchResult;
import com.q1.mender.helper.ResHelper;

import java.io.File;

/**
 * Entry of the patch core: loads the staged patch at start, checks and stages a received one for
 * the next start, and removes it.
 */
public class MenderManager {

    public static final int CODE_OK = 0;
    public static final int ERROR_LOAD = -1;
    public static final int ERROR_NOT_A_PATCH = -2;
    public static final int ERROR_OTHER_PACKAGE = -3;
    public static final int ERROR_STAGE = -4;

    /**
     * Loads the patch staged for menderId. With none staged the callback is not called; a patch
     * that does not load is removed.
     */
    public static void init(Context context, String menderId, MenderLoadCallback callback) {
        Mender mender = Mender.with(menderId);
        if (!mender.isPatchInstalled()) {
            return;
        }
        if (mender.load()) {
            callback.onSuccess(new PatchResult(menderId, CODE_OK));
        } else {
            mender.uninstall();
            callback.onFailure(ERROR_LOAD, "patch of " + menderId + " does not load");
        }
    }

    /**
     * Checks a downloaded patch (an APK for this app's package) and stages it, off the main
     * thread; the callback runs on the main thread.
     */
    public static void onPatchReceived(final Context context, final String menderId, final File patchFile,
                                       final MenderParseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageInfo info = patchFile.isFile()
                        ? context.getPackageManager().getPackageArchiveInfo(patchFile.getPath(), 0) : null;
                final int code;
                final String message;
                if (info == null) {
                    code = ERROR_NOT_A_PATCH;
                    message = patchFile + " is not a patch";
                } else if (!context.getPackageName().equals(info.packageName)) {
                    code = ERROR_OTHER_PACKAGE;
                    message = "patch for " + info.packageName;
                } else {
                    code = Mender.with(menderId).stage(patchFile) ? CODE_OK : ERROR_STAGE;
                    message = "patch not staged";
                }
                final int version = info == null ? 0 : info.versionCode;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == CODE_OK) {
                            callback.onSuccess(new ParseResult(code, version));
                        } else {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        }).start();
    }

    /** The loaded patch of menderId, or null. */
    public static ResHelper getResHelper(String menderId) {
        return Mender.with(menderId).getResHelper();
    }

    public static void uninstall(String menderId) {
        Mender.with(menderId).uninstall();
    }
}
