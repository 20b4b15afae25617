package com.q1.sdk.mvp.contract;

/**
 * Root of every contract View. K is the type of the event the view receives through onEvent.
 */
public interface BaseView<K> {
    void onEvent(K event);
}
