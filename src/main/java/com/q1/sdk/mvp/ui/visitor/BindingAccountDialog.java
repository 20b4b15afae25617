/*
 * Visitor binding screen: the user types an account to bind, or puts it off. The source page is
 * stored in PageState first, a StrategyDispatcher then sets up and handles the "next time"
 * control, and the MVP presenter handles the bind request. Tip messages arrive through the
 * EventBus updateTipTv event and are written to the tip text.
 */
package com.q1.sdk.mvp.ui.visitor;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.BindAccountPresenter;
import com.q1.sdk.mvp.ui.visitor.strategy.StrategyDispatcher;
import com.q1.sdk.widget.LineEditText;

/**
 * describe :游客绑定
 */
public class BindingAccountDialog extends BaseMvpDialog implements View.OnClickListener {

    private LineEditText accountEdit;
    private TextView tipText;
    /**
     * This is not the MVP presenter; it handles only the "next time" view and action.
     */
    private final StrategyDispatcher accountPresenter;

    /**
     * 设置来自哪里的逻辑流程
     */
    public BindingAccountDialog(PageFrom page) {
        PageState.getInstance().setVisitorPage(page);
        // Created after setVisitorPage, so anything it reads from PageState at construction
        // reflects this dialog's page.
        accountPresenter = new StrategyDispatcher();
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guest_binding_hint;
    }

    protected BindAccountPresenter initHelpers() {
        return new BindAccountPresenter();
    }

    @Override
    public String getPageId() {
        return "UA";
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_bind_account);
        viewHelper.setBackVisible(true);
        ReportHelper.report(ReportConstants.SHOW_BIND_ACCOUNT_UI);
        accountEdit = (LineEditText) findViewById(R.id.et_account);
        tipText = (TextView) findViewById(R.id.tv_tip);

        TextView tvNext = (TextView) findViewById(R.id.tv_next_bc_ua03);
        findViewById(R.id.btn_binding_bc_ua02).setOnClickListener(this);
        tvNext.setOnClickListener(this);

        accountPresenter.setupNextTimeView(tvNext);
    }

    @Override
    protected void initData() {
        // Observed with this dialog as the owner. Empty or null messages are ignored, so they
        // never clear the current tip.
        EventBus.getInstance().with(UiEvents.TipFieldEvent.updateTipTv, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    tipText.setText(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_binding_bc_ua02) {
            //确认绑定
            final UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
            // Reports the typed account together with the session's user id. The session must
            // already hold user info, because getUserId is called on it directly.
            ReportHelper.reportWithParams(ReportConstants.BIND_CLICK_NEXT_STEP
                    , ReportParamsBuilder.create()
                            .put(ReportConstants.ACCOUNT, accountEdit.getText())
                            .put(ReportConstants.USERID, userInfo.getUserId()).build());
            // Cleared before each bind attempt, because the observer above skips empty messages
            // and would otherwise leave an old tip showing.
            tipText.setText("");
            ((BindAccountPresenter) presenter).bindAccount(accountEdit.getText());
        } else if (i == R.id.tv_next_bc_ua03) {
            //下次再说
            ReportHelper.report(ReportConstants.BIND_CLICK_NEXT_TIME);
            accountPresenter.onNextTime();
        }
    }
}
