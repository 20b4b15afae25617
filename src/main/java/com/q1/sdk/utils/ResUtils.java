/*
 * Resolves SDK resources at runtime by name instead of by compile-time R ids. The plain getters
 * call Resources.getIdentifier on the SDK app context's Resources, using the package that
 * Q1Utils.getPackName reports. The ContextCompat helpers and the patch* methods go through
 * PatchResUtils and prefer its patch resource context whenever one exists. Styleable ids and
 * arrays are found by reflecting over R inner classes, either of the SDK package or of a given
 * context's package. The reflection helpers catch their own errors and return null, 0 or an empty
 * array when a name is not found.
 */
package com.q1.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.q1.mender.patch.util.PatchResUtils;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.Q1Sdk;

import java.lang.reflect.Field;

public class ResUtils {
    public static Resources getResources() {
        return Q1Sdk.getInstance().getAppContext().getResources();
    }

    /**
     * 有补丁资源时优先从补丁资源中获取
     */
    public static int ContextCompatGetColor(Context activity, String name) {
        // When PatchResUtils has a resource context, both the id and the value come from the
        // patch. Otherwise the id is found by name in the Q1Utils package and read through the
        // caller's context. The mipmap and drawable helpers below make the same choice.
        if (PatchResUtils.resContext() != null) {
            return ContextCompat.getColor(PatchResUtils.resContext(), patchGetColor(name));
        } else {
            return ContextCompat.getColor(activity, ResUtils.getColor(name));
        }
    }

    public static Drawable ContextCompatGetMipmap(Context activity, String name) {
        if (PatchResUtils.resContext() != null) {
            return ContextCompat.getDrawable(PatchResUtils.resContext(), patchGetMipmap(name));
        } else {
            return ContextCompat.getDrawable(activity, ResUtils.getMipmap(name));
        }
    }

    public static Drawable ContextCompatGetDrawable(Context activity, String name) {
        if (PatchResUtils.resContext() != null) {
            return ContextCompat.getDrawable(PatchResUtils.resContext(), patchGetDrawable(name));
        } else {
            return ContextCompat.getDrawable(activity, ResUtils.getDrawable(name));
        }
    }

    public static  View inflate(Context context, String name, ViewGroup root, boolean attachToRoot){
        return PatchResUtils.inflate(context,name, root, attachToRoot);
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so every getter built
     * on this one returns 0 for an unknown name.
     */
    private static int get(String name, String defType) {
        String packName = Q1Utils.getPackName();
        return getResources().getIdentifier(name, defType, packName);
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    /**
     * This overload returns the resource id for a name. getString(int) below returns the text for
     * an id.
     */
    public static int getString(String name) {
        return get(name, "string");
    }

    public static String getString(int res) {
        // Before the game's activity exists (ApiRouter's URLs are built at class load) the app context serves.
        Context context = Q1Sdk.getInstance().getActivity();
        // When neither the activity nor the app context exists, an empty string is returned
        // instead of the text.
        if (context == null) context = Q1Sdk.getInstance().getAppContext();
        if (context == null) return "";
        return context.getString(res);
    }

    public static int getDimen(String name) {
        return get(name, "dimen");
    }

    public static int getDrawable(String name) {
        return get(name, "drawable");
    }

    public static int getMipmap(String name) {
        return get(name, "mipmap");
    }

    public static int getStyle(String name) {
        return get(name, "style");
    }

    public static int getColor(String name) {
        return get(name, "color");
    }

    public static View inflateView(String name) {
        return inflateView(name, null);
    }

    public static View inflateView(String name, ViewGroup root) {
        return inflateView(name, root, false);
    }

    public static View inflateView(String name, ViewGroup root, boolean attachToRoot) {
        // Inflates with the application context, so the views get the application's theme, not an
        // activity's. An unknown name passes 0 to inflate.
        final Context context = Q1Sdk.getInstance().getAppContext();
        return LayoutInflater.from(context).inflate(ResUtils.getLayout(name), root, attachToRoot);
    }

    // 获取styleable数组
    public static int[] getStyleableIntArray(String name) {
        try {
            // Returns the int[] field of the SDK's R$styleable whose name matches exactly. If the
            // name matches an int field instead, the cast fails and the Throwable catch returns
            // null.
            Class<?> rId = Class.forName(CommConstants.SDK_Q1_PACK_NAME + ".R$styleable");
            Field[] fields = rId.getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    // 获取字段中的int 值，styleable 属性资源文件定义如下：
    // <declare-styleable name="AlertDialog">
    //<attr name="title_bg" format="color" /> - title_bg 相当于styleableName
    public static int getStyleableFieldId(String styleableName, String fieldName) {
        String packName = CommConstants.SDK_Q1_PACK_NAME;
        String clsName = packName + ".R";
        // Example: ("AlertDialog", "title_bg") gives AlertDialog_title_bg, which is the
        // attribute's index inside the AlertDialog styleable array.
        String fullFieldName = styleableName + "_" + fieldName;
        try {
            Class<?> rId = Class.forName(clsName);
            // getClasses lists the public member classes of R, and the styleable one is picked by
            // its simple name.
            Class<?>[] resClasses = rId.getClasses();
            for (Class<?> resClass : resClasses) {
                if (resClass.getSimpleName().equals("styleable")) {
                    Field[] fields = resClass.getFields();
                    for (Field field : fields) {
                        String fieldNameResource = field.getName();
                        if (fieldNameResource.equals(fullFieldName)) {
                            Log.e("获取到的资源：", fieldNameResource);
                            return (Integer) field.get(null);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Returned when no field matches or when reflection fails.
        return 0;
    }


    // 动态获取R类中的resource值
    public static int getStyleableResourceID(Context context, String resName) {
        // Expects a three-part name such as R.styleable.MapView, giving ["R", "styleable",
        // "MapView"]. The limit of 3 puts everything after the second dot into result[2], which is
        // used as the field name, while result[1] names the R inner class. Any other number of
        // parts returns 0.
        String[] result = resName.split("\\.", 3);
        int id = 0;
        if (result.length == 3) {
            Object obj = getResourceId(context, result[2], result[1]);
            if (obj != null) {
                // The field must hold an int here. For array fields, use
                // getStyleableResourceIDArray.
                id = (Integer) obj;
            }
        }
        return id;
    }

    public static int[] getStyleableResourceIDArray(Context context, String resName) {
        String[] result = resName.split("\\.", 3);
        if (result.length == 3) {
            Object obj = getResourceId(context, result[2], result[1]);
            // A field that is not found gives an empty array, not null.
            return (obj == null ? new int[0] : (int[]) obj);
        }
        return new int[0];
    }

    // 获取对应的R文件对象 例如：String temp = "com.google.android.maps.R.styleable.MapView";
    private static Object getResourceId(Context context, String key, String type) {

        // Searches the R class of the context's package name, unlike the methods above, which use
        // the SDK package.
        String package_java = context.getPackageName() + ".R";

        try {
            Class clas = Class.forName(package_java);
            Class[] mclass_in = clas.getClasses();
            for (Class cla : mclass_in) {
                // 找到类名下面的字段
                if (cla.getSimpleName().equals(type)) {
                    Field[] fields = cla.getFields();
                    for (Field field : fields) {
                        String attrName = field.getName();
                        if (attrName.equals(key)) {
                            // Returns the raw static value, which is an Integer for int fields and
                            // an int[] for arrays. Returns null when no class or field matches or
                            // when reflection fails.
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static View inflateWithParentWrap(Context context, String resId, ViewGroup parent, boolean attach) {
        // 重置资源的横竖屏方向
        PatchResUtils.setResourceOrientation(context);
        // Inflates a LinearLayout wrapper from the resutils_linlayout layout, to serve as the
        // parent when the caller gives none.
        LinearLayout linearLayout = (LinearLayout) PatchResUtils.inflate(context, "resutils_linlayout", null, false);
        if (parent == null) {
            // With no parent, the layout is inflated into the wrapper with attach forced to true.
            // With a parent, the caller's parent and attach flag are passed on.
            return PatchResUtils.inflate(context, resId, linearLayout, true);
        } else {
            return PatchResUtils.inflate(context, resId, parent, attach);
        }
    }

    /**
     * This method and the ones below forward a resource name straight to the matching
     * PatchResUtils lookup. patchGetStyle goes to its styleable lookup.
     */
    public static int patchGetViewId(String string) {
        return PatchResUtils.getIdRes(string);
    }

    public static int patchGetColor(String string) {
        return PatchResUtils.getColorRes(string);
    }

    public static int patchGetDrawable(String string) {
        return PatchResUtils.getDrawableRes(string);
    }

    public static int patchGetMipmap(String string) {
        return PatchResUtils.getMipmapRes(string);
    }

    public static int patchGetStyle(String string) {
        return PatchResUtils.getStyleableRes(string);
    }

    public static String patchGetString(String string) {
        return PatchResUtils.getString(string);
    }

    public static int patchGetDimen(String string) {
        return PatchResUtils.getDimenId(string);
    }
}
