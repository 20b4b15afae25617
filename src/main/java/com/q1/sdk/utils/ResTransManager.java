/*
 * Maps resource ids from the SDK's own R classes to the ids of the same-named resources in the
 * host application's package. init runs on a background thread through initInBackground. It
 * reflects over the SDK's R$<type> class for each listed resource type and records every field's
 * int value together with its type and name in a shared SparseArray. R later resolves a recorded
 * id lazily through Resources.getIdentifier and caches the answer on the entry. Every access to
 * the map is synchronized on the map itself, because init fills it off the caller's thread while R
 * and getResName may be reading it.
 */
package com.q1.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.util.SparseArray;

import com.q1.common.thread.bolts.Task;
import com.q1.sdk.constant.CommConstants;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * describe : 资源id转换
 */
public class ResTransManager {

    /**
     * The key is the SDK's original id. Guard every read and write with synchronized (ids).
     */
    private static final SparseArray<ResId> ids = new SparseArray<>();

    /**
     * This is assigned in init before any entry is put into ids, and R reads it only after finding
     * an entry under the same lock. A found entry therefore implies this field is set.
     */
    private static Application mApplication;

    /**
     * These are the R inner classes that init scans. Ids of any other resource type are never
     * registered, so R returns them unchanged.
     */
    private final String[] resTypes = {
            "anim", "attr", "color", "dimen",
            "drawable", "id", "layout", "mipmap",
            "string", "style"};

    private final String SDK_PACKAGE_NAME = CommConstants.SDK_Q1_PACK_NAME;

    private ResTransManager() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class ResTransSingletonHolder {
        private static final ResTransManager INSTANCE = new ResTransManager();
    }

    public static ResTransManager getInstance() {
        return ResTransSingletonHolder.INSTANCE;
    }

    /**
     * An id registered by init has its type and name looked up by identifier in the application
     * package, and the result is cached in newId. -1, and an id that init has not registered (yet),
     * are passed straight through.
     */
    public static int R(int id) {
        // -1 is returned at once, before any lock or lookup.
        if (id == -1) return -1;
        ResId resId;
        synchronized (ids) {
            resId = ids.get(id);
        }

        if (resId == null) {
            return id;
        } else if (resId.newId != -1) {
            return resId.newId;
        } else {
            String packName = mApplication.getPackageName();
            int resId1 = mApplication.getResources().getIdentifier(resId.name, resId.Type, packName);
            resId.newId = resId1;
            return resId1;
        }
    }

    public static String getResName(int id) {
        ResId resId;
        synchronized (ids) {
            resId = ids.get(id);
        }
        // Returns an empty name for an id that init has not registered.
        return resId == null ? "" : resId.name;
    }

    private static class ResId {

        private final String Type;
        private final String name;
        /**
         * -1 means R has not looked this entry up yet.
         */
        private int newId = -1;

        public ResId(String type, String name) {
            Type = type;
            this.name = name;
        }
    }

    private void init() {
        // If getApplicationByReflect throws, init stops here, before registering anything, and
        // every id keeps passing through R unchanged.
        mApplication = getApplicationByReflect();

        for (String type : resTypes) {
            try {
                String resName = SDK_PACKAGE_NAME + ".R$" + type;
                // A type whose R class cannot be loaded or read throws here. The catch below
                // covers each type separately, so the remaining types are still scanned.
                Class<?> aClass = Class.forName(resName);
                Field[] fields = aClass.getFields();
                for (Field field : fields) {
                    // Reads the static int value of the field. If two fields share a code, the
                    // later put replaces the earlier entry.
                    int code = field.getInt(null);
                    synchronized (ids) {
                        ids.put(code, new ResId(type, field.getName()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void initInBackground() {
        // Runs init on a bolts background thread. The method returns right away, so lookups made
        // before init finishes see unregistered ids.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                init();
                return null;
            }
        });
    }

    /**
     * Gets the running Application from ActivityThread.currentActivityThread().getApplication() by
     * reflection.
     */
    private Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClazz.getMethod("currentActivityThread");
            Object activityThread = method.invoke(null);
            Method application = activityThreadClazz.getMethod("getApplication");
            Object o = application.invoke(activityThread);
            if (o != null) {
                return (Application) o;
            }
            // This NullPointerException matches none of the catch clauses, so it leaves the method
            // directly. Every caught reflection failure falls through to the same throw at the
            // end.
            throw new NullPointerException("Must init first");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("Must init first");
    }
}
