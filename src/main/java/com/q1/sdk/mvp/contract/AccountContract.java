package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.AccountInfo;

/**
 * Contract between the account screen and its presenter. The view receives the account, the
 * agreement state and tips only through View2.
 */
public interface AccountContract {
    interface Presenter extends BasePresenter{
        /**
         * 获取账号信息
         *
         * @return 账号对象
         */
        AccountInfo.Account getAccount();
    }

    interface View2<K> extends BaseView<K> {
        void initData(String account, String value, boolean enabled);

        void setAgreementRead(boolean isRead);

        void showAgreementState(boolean isRead, String msg);

        void showTips(String msg);

        boolean isChecked();

        void showMessage(String msg);

        void hideLoading();
    }
}
