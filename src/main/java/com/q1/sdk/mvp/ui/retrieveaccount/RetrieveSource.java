/*
 * Account retrieval routes that dialogs record in PageState, with a nested enum for the step that
 * follows.
 */
package com.q1.sdk.mvp.ui.retrieveaccount;

public enum RetrieveSource {
  RETRIEVE_FROM_CAPTCHA, //手机验证码
  RETRIEVE_FROM_LOCAL_SD, //本地信息找回
  RETRIEVE_FROM_LOCAL_HTTP; //本地信息找回(http)

  public enum NextStep{
    TO_QUERY_RESULT,
    TO_RESET_PASS,
  }
}
