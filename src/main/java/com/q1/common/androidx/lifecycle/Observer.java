package com.q1.common.androidx.lifecycle;

/**
 * Receives the values of a {@link MutableLiveData}.
 */
public interface Observer<T> {
    void onChanged(T t);
}
