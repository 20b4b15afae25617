package com.q1.sdk.mvp.contract.action;

public interface ActionIdView {
    /**
     * The caller chooses the debounce time that is passed in.
     */
    void jumpToIdCard(int debounceTime);
}
