package com.q1.sdk.mvp.contract;

import com.q1.sdk.entity.JumpBuilder;

/**
 * Contract for submitting a new password with the JumpBuilder that carries the earlier steps.
 */
public interface JumpViewContract {
    interface Model extends BasePresenter{

    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{
        void submitNewPassword(String password, JumpBuilder jumpBuilder);
    }
}
