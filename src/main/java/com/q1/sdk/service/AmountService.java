/*
 * Declares an asynchronous amount query, int-to-double conversion, a scale and a readiness check.
 */
package com.q1.sdk.service;

import com.q1.sdk.callback.StateCallback;

public interface AmountService {
    void queryAmount(StateCallback<String> callback);

    double convertAmount(int amount);

    int getScale();

    boolean isReady();
}
