package com.q1.sdk.mvp.contract.action;

import com.q1.sdk.mvp.contract.BasePresenter;

/**
 * Captcha request presenter. Both requests take the number or account and a code type.
 */
public interface ActionCounter extends BasePresenter {
    void requestCode(String sendNumber, int type);

    void requestCodeByType(String type, int targetType);
}
