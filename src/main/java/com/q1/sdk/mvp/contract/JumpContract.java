package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.JumpBuilder;

public interface JumpContract {
    interface Presenter extends BasePresenter {
        /**
         * ModifyPwdPresenter reads key and value as the new password and the verification code, in
         * that order.
         */
        void modifyPassword(int caseType, String key, String value, String clientType, int reqType, String cookie,
               InnerCallback<String> callback);
    }

    interface View2<K> extends BaseView<K>{
        void jump(JumpBuilder builder, String msg);

        void jumpWithBindType(int bindType, String msg, JumpBuilder builder);

        void showResult(String key, String value);
    }
}
