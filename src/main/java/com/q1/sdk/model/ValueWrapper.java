/*
 * Wraps one object and converts it on request by parsing its string form; every conversion returns
 * null when the wrapped value is null.
 */
package com.q1.sdk.model;

import java.util.Date;

/**
 * 基本类型转换类
 */

public class ValueWrapper {
    private final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    /**
     * 将任意对象转换成布尔值，如果值为空则返回null
     */
    public Boolean asBoolean() {
        // Only the text "true", in any case, gives true; "1" or "yes" give false.
        return value == null ? null : Boolean.parseBoolean("" + value);
    }

    /**
     * {@code cls} 仅用于推断返回类型，不做类型检查
     */
    public <T> T castTo(Class<T> cls) {
        // The cast is unchecked, so a wrong type shows up as a ClassCastException where the caller
        // uses the result.
        return value == null ? null : (T) value;
    }

    /**
     * 将任意对象转换成整数值，如果值为空则返回null
     */
    public Integer asInteger() {
        // Text such as "1.5" or "abc" throws NumberFormatException.
        return value == null ? null : Integer.parseInt("" + value);
    }

    /**
     * 将任意对象转换成长整数值，如果值为空则返回null
     */
    public Long asLong() {
        return value == null ? null : Long.parseLong("" + value);
    }

    /**
     * 将任意对象转换成浮点数值，如果值为空则返回null
     */
    public Double asDouble() {
        return value == null ? null : Double.parseDouble("" + value);
    }

    /**
     * 将任意对象转换成字符串，如果值为空则返回null
     */
    public String asString() {
        return value == null ? null : "" + value;
    }

    public Date asDate() {
        if (value == null) {
            return null;
        }
        // 单位转换, 服务器返回的是秒, Date构造需要的是毫秒
        long time = Long.parseLong(asString()) * 1000;
        // Example: a value of 90 becomes 90000 ms; a non-integer value throws
        // NumberFormatException in asDate.
        return new Date(time);
    }
}
