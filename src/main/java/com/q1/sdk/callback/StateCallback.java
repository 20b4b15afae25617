/*
 * Used by Q1Sdk's red-packet hook: onTrue opens the centre, and onFalse does nothing.
 */
package com.q1.sdk.callback;

/**
 * 是/否结果回调。
 */
public interface StateCallback<T> {

    void onTrue(T t);

    void onFalse(T t);
}
