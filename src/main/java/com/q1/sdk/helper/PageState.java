/*
 * Holds the source and scene of the current password, retrieve-account and visitor-upgrade pages
 * in one shared instance, so one screen can set them and a later screen can read them. Values stay
 * until they are overwritten. Only visitorPage has a default; the others are null until set.
 */
package com.q1.sdk.helper;

import com.q1.sdk.mvp.ui.pwd.PassDialogTypes;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;
import com.q1.sdk.mvp.ui.visitor.PageFrom;

/**
 * 页面状态管理
 */
public class PageState {

    /**
     * The holder class is initialised on the first call, which the JVM does once, so the instance
     * is created lazily without explicit locking.
     */
    public static PageState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PageState INSTANCE = new PageState();
    }

    /**
     * 密码流程的弹框类型
     */
    private PassDialogTypes.UpdateScene pwdFlow;

    /**
     * 密码页面的跳转来源
     */
    private PassDialogTypes.JumpSource pwdJumpSource;

    public void setPwdFlow(PassDialogTypes.UpdateScene pwdFlow) {
        this.pwdFlow = pwdFlow;
    }

    public void setPwdJumpSource(PassDialogTypes.JumpSource pwdJumpSource) {
        this.pwdJumpSource = pwdJumpSource;
    }


    /**
     * 找回账号页面的来源
     */
    private RetrieveSource retrieveAccountPage;

    public void setRetrieveAccountPage(RetrieveSource retrieveAccountPage) {
        this.retrieveAccountPage = retrieveAccountPage;
    }

    /**
     * 游客升级界面的来源字段
     */
    private PageFrom visitorPage = PageFrom.PAGE_FROM_SDK;

    public void setVisitorPage(PageFrom visitorPage) {
        this.visitorPage = visitorPage;
    }

    public PageFrom getVisitorPage() {
        return visitorPage;
    }

    public RetrieveSource getRetrieveAccountPage() {
        return retrieveAccountPage;
    }

    public PassDialogTypes.JumpSource getPwdJumpSource() {
        return pwdJumpSource;
    }

    public PassDialogTypes.UpdateScene getPwdFlow() {
        return pwdFlow;
    }
}
