/*
 * Lets MutableLiveData.observe find the Lifecycle that gates an observer's notifications.
 */
package com.q1.common.androidx.lifecycle.common;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
