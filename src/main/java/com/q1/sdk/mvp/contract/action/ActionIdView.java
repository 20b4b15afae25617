package com.q1.sdk.mvp.contract.action;

public interface ActionIdView {
    /**
     * The caller chooses the quick-login mode that is passed in as the login type.
     */
    void quickLogin(int loginByQuickMode);
}
