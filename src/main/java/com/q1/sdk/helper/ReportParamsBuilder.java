package com.q1.sdk.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the properties of one report event (see ReportHelper). Text values, such as an
 * EditText's Editable, are kept as plain strings.
 */
public class ReportParamsBuilder {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static ReportParamsBuilder create() {
        return new ReportParamsBuilder();
    }

    public static Map<String, Object> create(String key, Object value) {
        return of(key, value);
    }

    public static Map<String, Object> build(String key, Object value) {
        return of(key, value);
    }

    public static Map<String, Object> of(String key, Object value) {
        return create().put(key, value).build();
    }

    public ReportParamsBuilder put(String key, Object value) {
        params.put(key, value instanceof CharSequence ? value.toString() : value);
        return this;
    }

    public ReportParamsBuilder add(String key, Object value) {
        return put(key, value);
    }

    public Map<String, Object> build() {
        return params;
    }
}
