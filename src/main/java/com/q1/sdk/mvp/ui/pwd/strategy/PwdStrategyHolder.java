/*
 * Picks one navigation strategy and one submit strategy from the password state held in PageState,
 * then forwards the page's cancel, close, success and submit events to them. Both choices are made
 * once, in the constructor, so a holder built before PageState is set keeps null strategies even
 * if the state changes later. Each forwarding method logs an error and returns without acting when
 * its strategy is null.
 */
package com.q1.sdk.mvp.ui.pwd.strategy;

import com.q1.sdk.helper.PageState;
import com.q1.sdk.mvp.ui.pwd.PassDialogTypes;
import com.q1.sdk.utils.Q1LogUtils;

public class PwdStrategyHolder {
    /**
     * Set from the jump source; stays null when the source is null or is neither of the two
     * handled values.
     */
    private PwdStepStrategy stepStrategy;
    /**
     * Set from the update scene; stays null when the scene is null or is not one of the three
     * handled values.
     */
    private PwdSubmitStrategy submitStrategy;

    public PwdStrategyHolder() {
        PassDialogTypes.JumpSource jumpSource = PageState.getInstance().getPwdJumpSource();
        if (jumpSource != null) {
            switch (jumpSource) {
                case SDK_JUMP_UI:
                    stepStrategy = new SdkJumpStrategy();
                    break;
                case USER_CENTER_JUMP_UI:
                    stepStrategy = new UserCenterJumpStrategy();
                    break;
                default:
                    break;
            }
        }

        // Read apart from the jump source, so a holder can end up with a step strategy and no
        // submit strategy, or the reverse.
        PassDialogTypes.UpdateScene updateScene = PageState.getInstance().getPwdFlow();
        if (updateScene != null) {
            switch (updateScene) {
                case UPDATE_OLD_PASS:
                    submitStrategy = new OldPassUpdateStrategy();
                    break;
                case BIND_CHANGE_PASS:
                    submitStrategy = new BindChangePassStrategy();
                    break;
                case UPDATE_CAPTCHA_FIND_PASS:
                    submitStrategy = new CaptchaFindPassStrategy();
                    break;
                default:
                    break;
            }
        }

    }

    public void onCancel() {
        if (stepStrategy == null) {
            Q1LogUtils.e("IUpgradeStrategy 实例化异常");
            return;
        }
        stepStrategy.onCancel();
    }

    public void submit(String account, String mobile, String oldPass, String pass) {
        if (submitStrategy == null) {
            Q1LogUtils.e("IUpgradeStrategy 实例化异常");
            return;
        }

        // All four strings go through unchanged, and each submit strategy picks the ones it uses.
        submitStrategy.submit(account, mobile, oldPass, pass);
    }

    public void onClose() {
        if (stepStrategy == null) {
            Q1LogUtils.e("IUpgradeStrategy 实例化异常");
            return;
        }
        stepStrategy.onClose();
    }

    public void onSuccess() {
        if (stepStrategy == null) {
            Q1LogUtils.e("IUpgradeStrategy 实例化异常");
            return;
        }

        stepStrategy.onSuccess();
    }

}
