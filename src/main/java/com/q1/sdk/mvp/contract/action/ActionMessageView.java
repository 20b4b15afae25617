package com.q1.sdk.mvp.contract.action;

/**
 * Password requests: find by captcha, reset with a code, update with the old password, check it.
 */
public interface ActionMessageView {

    void resetPasswordWithCode(String username, String newPassword);

    void findPasswordByCaptcha(String username, String captcha, boolean toUpdateScene, String successReportKey, String failureReportKey);

    void updatePasswordWithOld(String username, String newPassword, String oldPassword);

    void checkOldPassword(String oldPassword);
}
