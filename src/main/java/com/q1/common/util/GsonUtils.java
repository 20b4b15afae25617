package com.q1.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson in one place. toBean throws JsonSyntaxException on malformed JSON and gives null for an
 * empty text.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T toBean(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
