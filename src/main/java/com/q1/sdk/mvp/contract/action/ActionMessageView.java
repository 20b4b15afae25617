package com.q1.sdk.mvp.contract.action;

/**
 * Message view for titles, bind prompts, SMS login jumps and plain messages.
 */
public interface ActionMessageView {

    void showTitle(String subject, String title);

    void bindAccount(String title, String tip, boolean style, String account, String extra);

    void jumpToSmsLogin(String accountId, String hideCaptchaCode, String codeStr);

    void showMessage(String msg);
}
