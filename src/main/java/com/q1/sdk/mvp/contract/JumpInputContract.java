package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.JumpBuilder;

/**
 * Input step that navigates with jump or reports problems with showMessage. The presenter declares
 * nothing.
 */
public interface JumpInputContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{

        void jump(String subject, JumpBuilder builder);

        void showMessage(String msg);
    }
}
