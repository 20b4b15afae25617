/*
 * Password change contract: the presenter sends the modify request, and the view resets or changes
 * the password or receives errors along with the flow's JumpBuilder.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.JumpBuilder;

public interface JumpContract {
    interface Presenter extends BasePresenter {
        /**
         * ModifyPwdPresenter reads key, value and clientType as the new password, valid code and
         * account id.
         */
        void modifyPassword(int caseType, String key, String value, String clientType, int reqType, String cookie,
               InnerCallback<String> callback);
    }

    interface View2<K> extends BaseView<K>{
        void resetPassword(JumpBuilder jump, String password);

        void onError(int errorCode, String errorInfo, JumpBuilder jumpBuilder);

        void changePassword(String username, String password);
    }
}
