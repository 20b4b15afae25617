/*
 * Verifies the user's current password before it is changed and routes to the next dialog.
 * checkOldPassword asks the ChangePwdContract model to verify a non-empty password. On success
 * saveOldPassword encrypts it with AesUtils and opens the set-new-password dialog with it in a
 * JumpBuilder; on failure the message goes to the TipHintEvent text. navigateByBindState picks the
 * captcha route or the phone-binding route from the session user.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.ChangePwdContract;
import com.q1.sdk.mvp.impl.OldPwdPresenter;
import com.q1.sdk.mvp.ui.pwd.PassDialogTypes;
import com.q1.sdk.utils.ResUtils;

public class UpdateOldPwdPresenter extends BaseMvpPresenter implements ChangePwdContract.View {

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void checkOldPassword(final String oldPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            // An empty password posts the old-password prompt to the tip and never reaches the
            // model.
            EventBus.getInstance().getLiveData(UiEvents.TipHintEvent.updateTipTv, String.class).setValue(ResUtils.getString(R.string.q1_update_old_pass));
        } else {
            ((ChangePwdContract.Model) model).verifyOldPassword(oldPassword, new InnerCallback() {
                // The plaintext captured from the outer call, not the callback's phone argument,
                // is what gets saved.
                public void onVerified(String phone, String message) {
                    UpdateOldPwdPresenter.this.saveOldPassword(oldPassword);
                }

                @Override
                public void onFailure(int code, String message) {
                    UpdateOldPwdPresenter.this.showError(message);
                }

                @Override
                public void onSuccess(Object result, String message) {
                    // The success result is cast to String; a non-String result throws
                    // ClassCastException.
                    onVerified((String) result, message);
                }
            });
        }
    }

    @Override
    public void navigateByBindState() {
        UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
        // With no user in the session, nothing is shown.
        if (userInfo == null) {
            return;
        }
        // A bound mobile leads to the captcha dialog for the password change; otherwise the
        // phone-binding dialog is shown.
        if (userInfo.isBindMobile()) {
            SdkManager.getNavigator().showUpdatePwdGetCaptchaDialog();
        } else {
            SdkManager.getNavigator().showOldPassBindPhoneDialog();
        }
    }

    @Override
    public void saveOldPassword(String oldPassword) {
        JumpBuilder jumpBuilder = new JumpBuilder();
        // Only the AES-encrypted form is stored in the builder.
        // ChangePwdPresenter.submitNewPassword reads getOldPass from its builder, so it receives
        // this encrypted value when the builder comes from here.
        jumpBuilder.setOldPass(AesUtils.encrypt(oldPassword));
        SdkManager.getNavigator().showOldPassSettingPass(jumpBuilder, PassDialogTypes.UpdateScene.UPDATE_OLD_PASS);
    }

    @Override
    public void showError(String errorMsg) {
        // Failure messages share the TipHintEvent text with the empty-password prompt, so each
        // replaces the last.
        EventBus.getInstance().getLiveData(UiEvents.TipHintEvent.updateTipTv, String.class).setValue(errorMsg);
    }

    protected ChangePwdContract.Model createContractModel() {
        return new OldPwdPresenter();
    }

}
