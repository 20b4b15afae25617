/*
 * Looks up resource ids by name and type at runtime with Resources.getIdentifier, in the package
 * of the SDK's application context, and inflates layouts found that way. Q1H5SDK's application
 * context must be set before any call. An unknown name yields id 0.
 */
package com.q1.sdk.web.utils;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.q1.sdk.web.Q1H5SDK;

public class H5GameResUtils {

    /**
     * Each typed getter below is this lookup with a fixed type; for example, getId("web_content")
     * searches type "id".
     */
    private static int get(String name, String type) {
        String packName = H5GameQ1Utils.getPackName();
        return getResources().getIdentifier(name, type, packName);
    }

    public static int getColor(String name) {
        return get(name, "color");
    }

    public static int getDimen(String name) {
        return get(name, "dimen");
    }


    public static int getDrawable(String name) {
        return get(name, "drawable");
    }


    public static int getId(String name) {
        return get(name, "id");
    }


    public static int getLayout(String name) {
        return get(name, "layout");
    }


    public static Resources getResources() {
        return Q1H5SDK.sharedInstance().getApplicationContext().getResources();
    }


    public static int getString(String name) {
        return get(name, "string");
    }

    public static int getStyle(String name) {
        return get(name, "style");
    }


    public static View inflateView(String name) {
        return inflateView(name, null);
    }

    public static View inflateView(String name, ViewGroup root) {
        return inflateView(name, root, false);
    }

    /**
     * Inflates with the application context, so views take the application's theme rather than an
     * activity's. An unknown layout name passes id 0, which the inflater rejects with an
     * exception.
     */
    public static View inflateView(String name, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(Q1H5SDK.sharedInstance().getApplicationContext()).inflate(H5GameResUtils.getLayout(name), root, attachToRoot);
    }
}
