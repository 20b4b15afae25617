/*
 * Q1Sdk.checkImageStatus uses it, passing the HTTP failure's Throwable on as text.
 */
package com.q1.sdk.callback;

/**
 * 游戏调用的异步查询的结果回调。
 */
public interface IQ1Callback<T> {

    void onSuccess(T result);

    void onFailure(int code, String msg);
}
