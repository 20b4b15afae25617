/*
 * Upgrade-bind contract. The view checks the phone format, sends a code, checks or recommends
 * accounts, and logs in by password or by phone code. The model performs both logins, and only the
 * code login reports back through an InnerCallback.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

/**
 * Upgrade-bind screen contract. The model logs in by account or by phone code.
 */
public interface BindContract {

    interface Model extends BasePresenter {
        void loginByCode(String phone, String code, InnerCallback<String> callback);
        /**
         * Unlike loginByCode, this login takes no callback, so its outcome is not returned through
         * this call.
         */
        void login(String username, String password, int type, boolean isStorage, boolean fromUser);
    }

    interface View<K> extends BaseView<K> {
        void sendCode(String phone);

        boolean checkPhoneFormat(String phone);

        void showLoginError(String phone, String code, int errorCode, String errorInfo);

        void checkAccount(String account);

        void requestRecommendAccount();

        void login(String username, String password, boolean isAgreed);

        int getLoginType();

        void onBindPhoneSuccess(String phone, boolean isAgreed, String reportToken);

        void loginByCode(String phone, String code, boolean isAgreed);
    }
}
