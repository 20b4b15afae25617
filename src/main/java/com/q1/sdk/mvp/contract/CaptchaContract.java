/*
 * Real-name contract: the view checks an ID number and submits the name and number.
 */
package com.q1.sdk.mvp.contract;

public interface CaptchaContract {
    interface Presenter extends BasePresenter{

    }

    interface View<K> extends BaseView<K>{

        boolean checkIdNumber(String num);

        void onRealNameSubmit(String name, String num);
    }
}
