package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.JumpBuilder;

/**
 * Contract for views that only navigate. jump takes a value and the JumpBuilder describing the
 * target.
 */
public interface JumpViewContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{
        void jump(String value, JumpBuilder builder);
    }
}
