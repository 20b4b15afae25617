/*
 * Converts an already-parsed response result into the concrete type that a callback declares as
 * its generic argument. fromJson looks up that argument through findParameterizedType,
 * re-serializes the object to JSON with GsonUtils and parses it again into the found type; one
 * shared stateless instance serves all callers.
 */
package com.q1.sdk.network;

import com.q1.common.util.GsonUtils;
import com.q1.sdk.callback.InnerCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonParser {

    private JsonParser() {
    }

    private final static JsonParser INSTANCE = new JsonParser();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    /**
     * Example: for a callback class whose superclass is Object and whose first parameterized
     * interface is InnerCallback<LoginEntity>, the target type is LoginEntity. If no parameterized
     * interface is found at the top of the hierarchy, this throws RuntimeException.
     */
    public <T> T fromJson(Object jsonObject, Class<? extends InnerCallback> tClass) {

        ParameterizedType parameterizedType = findParameterizedType(tClass);
        if (parameterizedType == null)
            throw new RuntimeException("Not match type for parameter.");
        Type[] temp = parameterizedType.getActualTypeArguments();
        Type type = temp[0];

        String json = GsonUtils.toJson(jsonObject);
        return (T) GsonUtils.toBean(json, type);
    }

    // Walks up the class hierarchy to the first class whose generic interfaces carry the type argument
    public ParameterizedType findParameterizedType(Class<?> tClass) {
        Class<?> superClass = tClass.getSuperclass();
        if ("Object".equals(superClass.getSimpleName())) {
            Type[] types = tClass.getGenericInterfaces();
            for (Type type : types) {
                if (type instanceof ParameterizedType) {
                    return (ParameterizedType) type;
                }
            }
            return null;
        } else {
            return findParameterizedType(superClass);
        }
    }
}
