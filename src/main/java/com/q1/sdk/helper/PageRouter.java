/*
 * Maps numeric user-center action ids to screens. navigate compares the id with each SdkAction id
 * in turn, opens the first match and returns. An id with no match does nothing. Some targets are
 * pushed as fragments through the calling fragment, and others are shown through the
 * AccountNavigator from SdkManager. The class is a lazily created singleton with no state of its
 * own.
 */
package com.q1.sdk.helper;

import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.ui.pwd.PassDialogTypes;
import com.q1.sdk.mvp.ui.visitor.PageFrom;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.ui.fragment.account.SelectAccountFragment;
import com.q1.sdk.ui.fragment.usercenter.CustomerServiceFragment;
import com.q1.sdk.ui.fragment.usercenter.TermsServiceFragment;

/**
 * 用户信息页面管理
 *
 */
public class PageRouter {

    private static volatile PageRouter instance;

    /**
     * Double-checked locking: volatile lets the unlocked first check see a fully built instance,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static PageRouter getInstance() {
        if (instance == null) {
            synchronized (PageRouter.class) {
                if (instance == null) {
                    instance = new PageRouter();
                }
            }
        }
        return instance;
    }

    /**
     * fragment is dereferenced only for the privacy, switch-account and VIP targets. Example:
     * action 1003 calls showRetrieveAccountWay(1), while action 999 matches nothing and returns
     * with no effect.
     */
    public void navigate(BaseFragment fragment, int action) {

        AccountNavigator accountNavigator = SdkManager.getNavigator();

        if (action == SdkAction.SDK_PRIVACY.id) {
            // 服务条款和隐私政策（查看）
            fragment.startFragment(new TermsServiceFragment());
            return;
        }
        if (action == SdkAction.SDK_SWITCH_ACCOUNT.id) {
            // 切换账号页面
            fragment.startFragment(new SelectAccountFragment());
            return;
        }

        if (action == SdkAction.SDK_AUTH.id) {
            // 实名认证页面
            accountNavigator.showAuthentication(PageFrom.PAGE_FROM_GAME);
            return;
        }
        if (action == SdkAction.SDK_UPDATE.id) {
            // 修改密码页面
            accountNavigator.showUpdatePwdDialog();
            return;
        }
        if (action == SdkAction.SDK_BIND_PHONE.id) {
            // 绑定手机页面
            accountNavigator.showSecurityUpgrade(PassDialogTypes.JumpSource.USER_CENTER_JUMP_UI);
            return;
        }

        if (action == SdkAction.SDK_VIP.id) {
            // 专属客服页面
            fragment.startFragment(new CustomerServiceFragment());
            return;
        }
        if (action == SdkAction.SDK_FORGET_PWD.id) {
            // 忘记密碼
            accountNavigator.showRetrievePass("");
            return;
        }
        if (action == SdkAction.SDK_FORGET_ACCOUNT.id) {
            // 忘记账号
            accountNavigator.showRetrieveAccountWay(1);
            return;
        }
        if (action == SdkAction.SDK_VISITOR_UPDATE.id) {
            // 游客升级
            AddictionManager.getInstance().resetAddictionFlags();
            accountNavigator.showVisitorUpgrade(PageFrom.PAGE_FROM_USER_CENTER);
            return;
        }
        if (action == SdkAction.SDK_SET_PWD.id) {
            // 设置密碼
            accountNavigator.showSettingPass(PassDialogTypes.JumpSource.USER_CENTER_JUMP_UI);
            return;
        }

    }

    /**
     * Each constant pairs a display label with the id that navigate compares; navigate reads only
     * the id.
     */
    public enum SdkAction {

        /**
         * 服务条款
         */
        SDK_PRIVACY("服务条款", 1000),

        /**
         * 切换登录
         */
        SDK_SWITCH_ACCOUNT("切换登录", 1001),

        /**
         * 忘記密碼
         */
        SDK_FORGET_PWD("忘记密码", 1002),

        /**
         * 忘記帳號
         */
        SDK_FORGET_ACCOUNT("忘记账号", 1003),

        /**
         * 专属客服
         */
        SDK_VIP("专属客服", 1004),

        /**
         * 游客升级
         */
        SDK_VISITOR_UPDATE("游客升级", 1005),

        /**
         * 实名认证
         */
        SDK_AUTH("实名认证", 1006),

        /**
         * 修改密码
         */
        SDK_UPDATE("修改密码", 1007),
        /**
         * 绑定手机
         */
        SDK_BIND_PHONE("绑定手机", 1008),

        /**
         * 设置密码
         */
        SDK_SET_PWD("设置密码", 1009);

        /**
         * label 名称
         * id SDK 行为 Id
         */
        private String label;
        /**
         * Ids run from 1000 to 1009 and must stay unique, because navigate acts on the first
         * constant whose id matches.
         */
        private int id;

        SdkAction(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public int getId() {
            return id;
        }
    }
}
