package com.q1.sdk.callback;

/**
 * SDK 内部的请求回调。T 为应答 result 解析成的类型，由实现类直接声明的泛型参数决定，所以必须是接口。
 */
public interface InnerCallback<T> {

    void onSuccess(T data, String msg);

    void onFailure(int code, String msg);
}
