package com.q1.sdk.mvp.contract;

/**
 * Captcha step contract. The view validates input itself, since the presenter declares nothing.
 */
public interface CaptchaContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{

        boolean checkCaptcha(String captcha);

        void onCaptchaChecked(String account, String bindType);
    }
}
