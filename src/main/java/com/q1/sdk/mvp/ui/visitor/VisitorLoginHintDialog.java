/*
 * Guest login hint offering two paths, binding an existing account or upgrading by phone, both
 * opened as PAGE_FROM_SDK. It also has a cancel/skip control whose setup and action come from a
 * StrategyDispatcher. The page is stored in PageState before the dispatcher is built.
 */
package com.q1.sdk.mvp.ui.visitor;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.SimplePresenter;
import com.q1.sdk.mvp.ui.visitor.strategy.StrategyDispatcher;

public class VisitorLoginHintDialog extends BaseMvpDialog implements View.OnClickListener {

    /**
     * Separate from the MVP presenter, which is a SimplePresenter; this one only prepares and
     * handles the skip control.
     */
    private final StrategyDispatcher presenter2;

    public VisitorLoginHintDialog(PageFrom page) {
        PageState.getInstance().setVisitorPage(page);
        presenter2 = new StrategyDispatcher();
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_visitor_login_hint;
    }

    protected SimplePresenter initHelpers() {
        return new SimplePresenter();
    }

    @Override
    public String getPageId() {
        return "TU";
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_guest_login);
        // Back is hidden on this screen, unlike BindingAccountDialog, which shows it.
        viewHelper.setBackVisible(false);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel_bc_tu04);
        // The dispatcher sets up the skip view before the click listener is attached to it.
        presenter2.setupSkipView(tvCancel);
        findViewById(R.id.btn_binding_account_bc_tu02).setOnClickListener(this);
        findViewById(R.id.btn_visitor_upgrade_bc_tu03).setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_binding_account_bc_tu02) {
            ReportHelper.report(ReportConstants.UPGRADE_CLICK_BIND_ACCOUNT);
            //绑定账号
            SdkManager.getNavigator().showBindingAccount(PageFrom.PAGE_FROM_SDK);
        } else if (i == R.id.btn_visitor_upgrade_bc_tu03) {
            ReportHelper.report(ReportConstants.UPGRADE_CLICK_BIND_PHONE);
            //游客升级,绑定手机号
            SdkManager.getNavigator().showVisitorUpgrade(PageFrom.PAGE_FROM_SDK);
        } else if (i == R.id.tv_cancel_bc_tu04) {
            ReportHelper.report(ReportConstants.UPGRADE_CLICK_NEXT_TIME);
            // After the report, skipping is left entirely to the dispatcher.
            presenter2.onSkip();
        }
    }
}
