package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.HistoryAccountEntity;

/**
 * History list contract. The view handles selecting and deleting stored account entries.
 */
public interface HistoryContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{
        void selectAccount(HistoryAccountEntity bindInfo);

        void deleteAccount(HistoryAccountEntity entity);
    }
}
