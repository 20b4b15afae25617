/*
 * A single password-submit action; each implementation chooses which of the four strings it sends
 * on.
 */
package com.q1.sdk.mvp.ui.pwd.strategy;

public interface PwdSubmitStrategy {

    void submit(String account, String mobile, String oldPass, String pass);
}
