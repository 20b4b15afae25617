/*
 * Chooses where account-check tips appear: the login tip line or the shared tip-message event.
 */
package com.q1.sdk.mvp.presenter.account;

public class TipContract {
    public enum TipMode {
        SHOW_TIP_TOAST,
        SHOW_TIP_TEXTVIEW
    }
}
