/*
 * Declares the account screen contract. The presenter supplies the stored account, and the view
 * handles login, agreement consent, account edits and input setup.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.AccountInfo;

/**
 * Contract between the account screen and its presenter.
 */
public interface AccountContract {
    /**
     * Only getAccount is declared here; AccountPresenterImpl answers it with the account manager's
     * latest account.
     */
    interface Presenter extends BasePresenter{
        /**
         * 获取账号信息
         *
         * @return 账号对象
         */
        AccountInfo.Account getAccount();
    }

    interface View2<K> extends BaseView<K> {
        void login(String account, String password, boolean isAgreed);

        void onAgreement(boolean isAgreed);

        void onAgreementConfirm(boolean isAgreed, String account);

        void onAccountChanged(String account);

        boolean fillAccount();

        void onAccountFocusLost(String account);

        void initInput();
    }
}
