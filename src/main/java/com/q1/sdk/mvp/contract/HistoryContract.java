package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.HistoryAccountEntity;

/**
 * History list contract. The view handles selecting and logging in with stored account entries.
 */
public interface HistoryContract {
    interface Presenter extends BasePresenter{

    }

    interface View<K> extends BaseView<K>{
        void loginHistoryAccount(HistoryAccountEntity entity);

        void selectHistoryAccount(HistoryAccountEntity entity);
    }
}
