package com.q1.mender.patch.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.q1.mender.helper.ResHelper;
import com.q1.mender.patch.MenderPatch;

/**
 * Resources of the loaded patch. The get*Res ids belong to the patch's table (0 without a patch)
 * and are read through resContext(); inflate falls back to the app's own layout.
 */
public class PatchResUtils {

    private static ResHelper helper() {
        MenderPatch patch = MenderPatch.with();
        return patch == null ? null : patch.getResHelper();
    }

    /** A context serving the patch's resources, or null when no patch is loaded. */
    public static Context resContext() {
        ResHelper helper = helper();
        return helper == null ? null : helper.getContext();
    }

    /** Inflates the patch's layout of that name, or the app's when the patch has none. */
    public static View inflate(Context context, String name, ViewGroup root, boolean attachToRoot) {
        ResHelper helper = helper();
        int id = helper == null ? 0 : helper.getIdentifier(name, "layout");
        if (id == 0) {
            int appId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            return LayoutInflater.from(context).inflate(appId, root, attachToRoot);
        }
        return LayoutInflater.from(helper.wrap(context)).inflate(id, root, attachToRoot);
    }

    /** Gives the patch's resources the orientation of the context about to show them. */
    public static void setResourceOrientation(Context context) {
        ResHelper helper = helper();
        if (helper == null) {
            return;
        }
        Resources resources = helper.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.orientation = context.getResources().getConfiguration().orientation;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static int get(String name, String type) {
        ResHelper helper = helper();
        return helper == null ? 0 : helper.getIdentifier(name, type);
    }

    public static int getIdRes(String name) {
        return get(name, "id");
    }

    public static int getColorRes(String name) {
        return get(name, "color");
    }

    public static int getDrawableRes(String name) {
        return get(name, "drawable");
    }

    public static int getMipmapRes(String name) {
        return get(name, "mipmap");
    }

    public static int getStyleableRes(String name) {
        return get(name, "style");
    }

    public static int getDimenId(String name) {
        return get(name, "dimen");
    }

    /** The patch's text of that name, or null. */
    public static String getString(String name) {
        int id = get(name, "string");
        return id == 0 ? null : helper().getResources().getString(id);
    }
}
