package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.JumpBuilder;

/**
 * Input step that sends a captcha and verifies it. The presenter declares nothing.
 */
public interface JumpInputContract {
    interface Model extends BasePresenter{

    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{

        void verifyCaptcha(String captcha, JumpBuilder builder);

        void sendCaptcha(String phone);
    }
}
