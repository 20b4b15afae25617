package com.q1.mender.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * The resources of a loaded patch. Ids found here belong to the patch's own resource table, so
 * they are read through getResources() or a context from wrap(), never through the app's.
 */
public class ResHelper {

    private final Resources mResources;
    private final String mPackageName;
    private final Context mContext;

    public ResHelper(Context appContext, Resources resources, String packageName) {
        mResources = resources;
        mPackageName = packageName;
        mContext = wrap(appContext);
    }

    public Resources getResources() {
        return mResources;
    }

    /** The application context with the patch's resources. */
    public Context getContext() {
        return mContext;
    }

    /** Returns 0 when the patch has no resource of that name and type. */
    public int getIdentifier(String name, String type) {
        return mResources.getIdentifier(name, type, mPackageName);
    }

    /**
     * The base context (an activity, say) with the patch's resources, theme and inflater; windows
     * and services stay the base's.
     */
    public Context wrap(Context base) {
        return new ContextWrapper(base) {
            private Resources.Theme mTheme;
            private LayoutInflater mInflater;

            @Override
            public Resources getResources() {
                return mResources;
            }

            @Override
            public AssetManager getAssets() {
                return mResources.getAssets();
            }

            @Override
            public Resources.Theme getTheme() {
                if (mTheme == null) {
                    mTheme = mResources.newTheme();
                    mTheme.setTo(getBaseContext().getTheme());
                }
                return mTheme;
            }

            @Override
            public Object getSystemService(String name) {
                if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                    return super.getSystemService(name);
                }
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                }
                return mInflater;
            }
        };
    }
}
