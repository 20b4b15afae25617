/*
 * Binds the back arrow, logo and close button at the top of a login dialog and gives them default
 * behavior. The Builder collects the dialog, a page suffix and report keys; build() looks the
 * views up and then attaches visibility and click handling, so the dialog's content must already
 * be inflated. Back reports its key and either reopens the login SDK flow or shows the other-login
 * screen; close reports its key, sends a cancel login result and dismisses every dialog. Either
 * handler can be swapped afterwards through the public setters.
 */
package com.q1.sdk.mvp.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

/**
 * Description:显示logo、返回箭头、关闭按钮
 */
public class LogoTopViewHelper {
    private final Dialog dialog;
    private ImageView backView;
    private ImageView logoView;
    private ImageView closeView;
    private final boolean showBack;
    private final boolean showClose;
    private final boolean showLogo;

    /**
     * 点击返回、关闭时上报的埋点key
     */
    private final String backReportKey;
    private final String closeReportKey;

    private LogoTopViewHelper(Builder builder) {
        dialog = builder.dialog;
        backReportKey = builder.backReportKey;
        closeReportKey = builder.closeReportKey;
        showBack = builder.showBack;
        showLogo = builder.showClose;
        showClose = SdkManager.getLoginConfig().isShowCloseButton();
        Q1LogUtils.d("LogoTopViewHelp -> showBack:" + showBack + "; showLogo:" + showLogo + "; showClose:" + showClose);
        // Views must be bound first, because bindClickListeners only touches the ones that were
        // found.
        bindViews(builder.viewSuffix);
        bindClickListeners();
    }


    /**
     * 替换返回按钮的点击事件
     */
    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        // This replaces the default handler, so the back event is no longer reported unless the
        // new listener reports it.
        if (backView != null) {
            backView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 替换关闭按钮的点击事件
     */
    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        if (closeView != null) {
            closeView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 绑定点击事件，需先绑定控件
     */
    private void bindClickListeners() {
        if (backView != null) {
            backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportHelper.reportEvent(backReportKey);
                    //切换账号且开启一键登录时，回到一键登录界面
                    if (SdkManager.getLoginStateManager().isSwitchingAccount() && SdkManager.getLoginConfig().isOneKeyLoginEnabled()) {
                        // All dialogs are dismissed before openLoginSdk runs, so this dialog does
                        // not stay beneath the new one.
                        SdkManager.getNavigator().dismissAllDialogs();
                        SdkManager.getNavigator().openLoginSdk();
                    } else {
                        SdkManager.getNavigator().showOtherLogin();
                    }
                }
            });
        }

        if (logoView != null) {
            if (showLogo) {
                logoView.setVisibility(View.VISIBLE);
                // The logo image is loaded into the view from the URL in the login config.
                Q1Utils.getBitmap(SdkManager.getLoginConfig().getLogoUrl(), logoView);
            } else {
                logoView.setVisibility(View.GONE);
            }
        }

        if (closeView != null) {
            closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportHelper.reportEvent(closeReportKey);
                    // The cancel result is delivered before the dialogs close, with code 1000, no
                    // data and the cancel message string.
                    CallbackManager.getInstance().onLoginResult(1000, null, ResUtils.getString(R.string.q1_login_response_cancal));
                    SdkManager.getNavigator().dismissAllDialogs();
                }
            });
        }
    }

    private void bindViews(String suffix) {
        backView = dialog.getWindow().getDecorView().findViewById(R.id.iv_login_back);
        logoView = dialog.getWindow().getDecorView().findViewById(R.id.iv_login_logo);
        // The close button id is built by name from the page suffix: suffix LA gives
        // iv_login_close_bc_la98. If no view matches, closeView is null and close handling is
        // skipped.
        closeView = dialog.getWindow().getDecorView().findViewById(ResUtils.getId("iv_login_close_bc_" + suffix.toLowerCase() + "98"));
    }

    public static class Builder {
        public Builder(Dialog dialog, String viewSuffix) {
            this.dialog = dialog;
            this.viewSuffix = viewSuffix;
        }

        private final Dialog dialog;
        private final String viewSuffix;
        private String backReportKey;
        private String closeReportKey;
        /**
         * Defaults: the back arrow is shown, the close flag is false, and both report keys stay
         * null until set.
         */
        private boolean showBack = true;
        private boolean showClose = false;

        public Builder setBackReportKey(String backReportKey) {
            this.backReportKey = backReportKey;
            return this;
        }

        public Builder setShowBack(boolean showBack) {
            this.showBack = showBack;
            return this;
        }

        public LogoTopViewHelper build() {
            return new LogoTopViewHelper(this);
        }

        public Builder setCloseReportKey(String closeReportKey) {
            this.closeReportKey = closeReportKey;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }
    }
}
