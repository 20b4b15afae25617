/*
 * Old-password contract: the model verifies the old password through an InnerCallback, while the
 * view checks and saves it, navigates by bind state or shows errors.
 */
package com.q1.sdk.mvp.contract;

import com.q1.sdk.callback.InnerCallback;

public interface ChangePwdContract {
    interface Model extends BasePresenter{
        void verifyOldPassword(String password, InnerCallback<String> callback);
    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{
        void checkOldPassword(String oldPassword);

        void saveOldPassword(String oldPassword);

        void navigateByBindState();

        void showError(String errorMsg);
    }
}
