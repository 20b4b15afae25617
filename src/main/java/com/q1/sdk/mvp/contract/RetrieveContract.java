/*
 * Account retrieval contract: the view shows a retrieved account with the flow's JumpBuilder, or
 * goes on to reset that account's password with them.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;

public interface RetrieveContract {
    interface Model extends BasePresenter{

    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{
        void showRetrieveResult(JumpBuilder builder, RetrieveAccountEntity accountEntity);

        void proceedToReset(JumpBuilder builder, RetrieveAccountEntity accountEntity);
    }
}
