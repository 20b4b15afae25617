package com.q1.common.http.callback;

/**
 * A ResponseCallback that needs only onSuccess and onFailure.
 */
public abstract class BaseResponseCallback<T> implements ResponseCallback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
