/*
 * Callbacks that decide where the password flow goes after cancel, close or success.
 */
package com.q1.sdk.mvp.ui.pwd.strategy;

public interface PwdStepStrategy {

    void onCancel();

    void onClose();

    void onSuccess();
}
