/*
 * Account search by ID card: the view starts a search with an ID number and shows either the
 * resulting list or an error. The model runs the query and returns the accounts through an
 * InnerCallback.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.RetrieveAccountEntity;

import java.util.List;

public interface SearchContract {
    interface Model extends BasePresenter{
        /**
         * 根据身份证查询可登录账号列表
         *
         * @param idcard   身份证号码
         * @param callback 查询结果回调
         */
        void searchLocalLoginByIdCard(String idcard, InnerCallback<List<RetrieveAccountEntity>> callback);
    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{
        void showAccountList(List<RetrieveAccountEntity> accountList);

        void searchAccount(String idNumber);

        void showError(String errorMsg);
    }
}
