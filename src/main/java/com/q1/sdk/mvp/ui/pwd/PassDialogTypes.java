/*
 * Groups the enums shared by the password dialogs. Their constructors store JumpSource and
 * UpdateScene in PageState.
 */
package com.q1.sdk.mvp.ui.pwd;

public class PassDialogTypes {

    /**
     * 弹框来源 sdk跳出 用户中心跳转
     */
    public enum JumpSource {
        SDK_JUMP_UI, USER_CENTER_JUMP_UI
    }

    /**
     * 弹框流程 第一步 第二步
     */
    public enum PassStep {
        ONE, TWO
    }

    /**
     * 弹框使用场景
     */
    public enum UpdateScene {
        UPDATE_OLD_PASS,
        BIND_CHANGE_PASS,
        UPDATE_CAPTCHA_FIND_PASS
    }
}
