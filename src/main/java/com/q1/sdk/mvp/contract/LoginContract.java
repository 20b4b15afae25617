/*
 * Real-name verification contract: the view checks an ID number and asks for verification, which
 * the model carries out with the name and ID card.
 */
package com.q1.sdk.mvp.contract;

public interface LoginContract {
    interface Model extends BasePresenter{
        /**
         * 进行实名认证
         *
         * @param name   真实名字
         * @param idcard 身份证号码
         */
        void verifyIdCard(String name, String idcard);
    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{
        void verifyIdCard(String realName, String idCard);

        boolean checkIdNumber(String idNumber);
    }
}
