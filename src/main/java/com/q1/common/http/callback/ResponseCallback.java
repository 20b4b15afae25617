package com.q1.common.http.callback;

/**
 * Callback of an HTTP request made through HttpUtils, called on the main thread: onStart before
 * the request, then onSuccess with the body parsed into T (the raw text when T is String or
 * unknown) or onFailure, then onFinish.
 */
public interface ResponseCallback<T> {
    void onStart();

    void onSuccess(T data);

    /**
     * @param statusCode the HTTP status of a non-2xx answer, whose body is the error's message;
     *                   -10 when no network is available; 0 when no answer came (the message then
     *                   names the exception, e.g. "java.net.SocketTimeoutException: timeout");
     *                   -2 when a 2xx body cannot be parsed into T
     */
    void onFailure(int statusCode, Throwable error);

    void onFinish();
}
