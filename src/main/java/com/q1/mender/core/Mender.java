package com.q1.mender.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.q1.common.AndroidLibrary;
import com.q1.mender.helper.ResHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One patch slot, named by its menderId. A patch is an APK of resources only, as aapt builds it:
 * its manifest names the app's package and its android:versionCode is the patch version. A
 * received patch is staged at files/mender/&lt;menderId&gt;/patch.apk and loaded at the next start.
 * Files are found through the application context that AndroidLibrary.init keeps.
 */
public class Mender {

    private static final String TAG = "Mender";
    private static final Map<String, Mender> sMenders = new HashMap<>();

    private final String mMenderId;
    private ResHelper mResHelper;

    private Mender(String menderId) {
        mMenderId = menderId;
    }

    public static synchronized Mender with(String menderId) {
        Mender mender = sMenders.get(menderId);
        if (mender == null) {
            mender = new Mender(menderId);
            sMenders.put(menderId, mender);
        }
        return mender;
    }

    /** Null while AndroidLibrary has no context (a crash before any init, say). */
    private File getPatchFile() {
        Context context = AndroidLibrary.getContext();
        return context == null ? null
                : new File(context.getFilesDir(), "mender/" + mMenderId + "/patch.apk");
    }

    public boolean isPatchInstalled() {
        File file = getPatchFile();
        return file != null && file.isFile();
    }

    /** The loaded patch, or null. */
    public ResHelper getResHelper() {
        return mResHelper;
    }

    /**
     * Copies a checked patch into the slot. The copy is renamed into place, so a patch loaded by
     * this process keeps its file until the next start.
     */
    public boolean stage(File patch) {
        File target = getPatchFile();
        File tmp = new File(target.getPath() + ".tmp");
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(patch); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "stage " + mMenderId + ": " + e);
            tmp.delete();
            return false;
        }
        patch.delete();
        return tmp.renameTo(target);
    }

    /** Loads the staged patch's resources; false when it cannot be read. */
    public boolean load() {
        Context context = AndroidLibrary.getContext();
        String path = getPatchFile().getPath();
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            AssetManager assets = AssetManager.class.newInstance();
            int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            if (info == null || cookie == 0) {
                return false;
            }
            Resources app = context.getResources();
            Resources resources = new Resources(assets, app.getDisplayMetrics(), app.getConfiguration());
            mResHelper = new ResHelper(context, resources, info.packageName);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "load " + mMenderId + ": " + e);
            return false;
        }
    }

    /** Removes the staged patch and stops serving the loaded one. */
    public void uninstall() {
        mResHelper = null;
        File file = getPatchFile();
        if (file != null) {
            file.delete();
            new File(file.getPath() + ".tmp").delete();
        }
    }
}
