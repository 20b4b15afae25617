/*
 * Full-screen settings page of the user center whose single row opens a web page. The title back
 * button and the back key both go back. Tapping the row starts WebActivity with the configured
 * user settings URL followed directly by the session token.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.webview.WebActivity;

public class UserCenterSettingDialog extends BaseDialog {
    public static final String TAG = UserCenterSettingDialog.class.getSimpleName();
    private RelativeLayout settingLayout;

    @Override
    protected void initContent() {
        applyFullScreen();
        setTitleVisible(true);
        setBackVisible(false);
        setTitleRes(R.string.q1_setting);
        settingLayout = findViewById(R.id.rl_setting);
        // The title view may be absent, so the back listener is attached only when it exists.
        if (getTitleView() != null) {
            getTitleView().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        setBackKeyListener();
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is concatenated onto the URL with no separator, so any query key or
                // '=' must come from the configured URL itself.
                WebActivity.start(Q1Sdk.getInstance().getActivity(), SdkManager.getLoginConfig().getUserSettingUrl() + SdkManager.getLoginSession().getToken(), true, 2);
            }
        });

        // 拦截根布局点击
        findViewById(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
