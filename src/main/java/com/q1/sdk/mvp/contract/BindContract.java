package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

/**
 * Bind screen contract. The presenter verifies codes and binds accounts, and the view shows bind
 * prompts and results.
 */
public interface BindContract {

    interface Presenter extends BasePresenter {
        /**
         * The verification result comes back through the callback, not as a return value.
         */
        void verifyCode(String accountId, String codeStr, InnerCallback<String> callback);
        void bindAccount(String account, String pwd, int type, boolean checked, boolean flag);
    }

    interface View2<K> extends BaseView<K> {
        void setAccount(String account);

        boolean checkAccount(String accountId);

        void showBindDialog(String title, String msg, int bindType, String bindInfos);

        void showMessage(String msg);

        void hideLoading();

        void onBindResult(String pwd, String account, boolean success);

        int getBindType();

        void showAccountName(String accountId, boolean checked, String name);

        void showPasswordMessage(String pwd, String msg, boolean show);
    }
}
