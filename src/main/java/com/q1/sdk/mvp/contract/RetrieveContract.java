package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;

/**
 * Account retrieval contract. Both callbacks receive the JumpBuilder together with the chosen
 * RetrieveAccountEntity.
 */
public interface RetrieveContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{
        void onAccountSelected(JumpBuilder builder, RetrieveAccountEntity accountList);

        void onAccountConfirmed(JumpBuilder builder, RetrieveAccountEntity accountList);
    }
}
