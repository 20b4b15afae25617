package com.q1.sdk.mvp.contract;

public interface LoginContract {
    interface Presenter extends BasePresenter{
        /**
         * 进行实名认证
         *
         * @param name   真实名字
         * @param idcard 身份证号码
         */
        void verifyIdCard(String name, String idcard);
    }

    interface View2<K> extends BaseView<K>{
        void showMessage(String title, String msg);

        boolean checkIdCard(String idcard);
    }
}
