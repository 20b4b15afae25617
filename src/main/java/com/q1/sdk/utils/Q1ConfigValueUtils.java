/*
 * Flattens the SDK's login config into a cached map from key to string and answers single-key
 * lookups from it. The config object is turned into JSON with GsonUtils and then parsed back with
 * a custom Gson deserializer. That deserializer turns each top-level value into a string:
 * primitives become their plain text, and objects and arrays become their JSON text. The map is
 * built lazily and kept in a static field. refresh only clears it, so the next
 * getConfigValueForKey rebuilds it from the current config. Lookups are answered only once the SDK
 * reports the config as ready.
 */
package com.q1.sdk.utils;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.q1.common.util.GsonUtils;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Q1ConfigValueUtils
 * <p>
 * 配置中的Value，使用gson解析
 */
public class Q1ConfigValueUtils {
    /**
     * Null before the first read, after refresh, or after a failed build.
     */
    private static HashMap<String, String> sMaps;

    private static void getConfigMap() {
        String configJson = GsonUtils.toJson(SdkManager.getLoginConfig().getConfig());
        try {
            // The adapter is registered for the same HashMap<String, Object> type that fromJson
            // asks for, so it handles the root JSON object.
            sMaps = new GsonBuilder().registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {}.getType(),
                    new JsonDeserializer<HashMap<String, Object>>() {
                        @Override
                        public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            JsonObject jsonObject = json.getAsJsonObject();
                            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                            for (Map.Entry<String, JsonElement> entry : entrySet) {
                                // Examples: a number 5 gives "5", a string "a" gives a without
                                // quotes, and an object {"x":1} gives the text {"x":1}. A JSON
                                // null is not a primitive, so it becomes its JSON text.
                                hashMap.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
                            }
                            return hashMap;
                        }
                    }).create().fromJson(configJson, new TypeToken<HashMap<String, Object>>() {}.getType());
        } catch (Exception e) {
            // A root that is not a JSON object also ends here; sMaps then stays null, and the next
            // lookup tries to build it again.
            Q1LogUtils.e("Q1ConfigValueUtils：getConfigMap, sMaps is exception.");
            e.printStackTrace();
        }
    }

    /** A new config is in: the map is built again from it at the next read. */
    public static void refresh() {
        sMaps = null;
    }

    public static String getConfigValueForKey(String key) {
        if (!Q1Sdk.getInstance().isConfigReady()) {
            // Returned as the value rather than thrown, so callers reading too early get this
            // message text in place of a config value.
            return "获取Value失败，请检查接入流程，需要收到onGetConfigCallback回调后，才能获取Value";
        }
        if (TextUtils.isEmpty(key)) {
            Q1LogUtils.w("Q1ConfigValueUtils：getConfigValueForKey, key is null.");
            return "";
        }
        if (sMaps == null) {
            getConfigMap();
            if (sMaps == null) {
                Q1LogUtils.w("Q1ConfigValueUtils：getConfigValueForKey, sMaps is null.");
                return "";
            }
        }
        // Keys absent from the config give "".
        return sMaps.containsKey(key) ? sMaps.get(key) : "";
    }
}
