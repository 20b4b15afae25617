/*
 * Dialog that lists the accounts found by an earlier lookup, taken from the JumpBuilder it is
 * given, with a login action and a reset-password action on each row. The constructor records the
 * given retrieve source in PageState, so the same dialog can serve each lookup route. Row clicks
 * arrive through the RetrieveAccountAdapter listener and go, together with jump, to a
 * RetrieveResultPresenter.
 */
package com.q1.sdk.mvp.ui.retrieveaccount;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.adapter.RetrieveAccountAdapter;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.RetrieveResultPresenter;
import com.q1.sdk.mvp.ui.retrieveaccount.strategy.RetrieveStrategyProxy;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.StringUtil;

public class QueryAccountResultDialog extends BaseMvpDialog implements RetrieveAccountAdapter.OnRetrieveAccountListener {

    /**
     * Supplies the mobile and the account list shown here, and is passed unchanged to the
     * presenter for either row action.
     */
    private final JumpBuilder jump;
    private TextView nameView;
    private RetrieveAccountAdapter adapter;

    public QueryAccountResultDialog(RetrieveSource retrieveSource, JumpBuilder jump) {
        PageState.getInstance().setRetrieveAccountPage(retrieveSource);
        this.jump = jump;
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }


    @Override
    public void onGoLogin(View v, RetrieveAccountEntity entity) {
        // Rejected rapid clicks return before reporting.
        if (AntiShakeUtils.isInvalidClick(v)) return;
        // Reports the chosen row's user name and ID before passing that row to showRetrieveResult.
        ReportHelper.report(ReportConstants.SEARCH_ACCOUNT_CLICK_LOGIN, ReportParamsBuilder.create()
                .put(ReportConstants.ACCOUNT, entity.getUserName())
                .put(ReportConstants.USERID, entity.getUserID())
                .build());
        ((RetrieveResultPresenter) presenter).showRetrieveResult(jump, entity);
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_query_account_result);
        viewHelper.setBackVisible(true);
        ReportHelper.reportEvent(ReportConstants.SHOW_SEARCH_ACCOUNT_UI);
        nameView = findViewById(R.id.tv_name);
        // The adapter starts empty here and is filled in initData, which relies on initView having
        // run first.
        adapter = new RetrieveAccountAdapter(getContext());
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResetPassword(View v, RetrieveAccountEntity entity) {
        if (AntiShakeUtils.isInvalidClick(v)) return;
        // Unlike login, this report carries no row data.
        ReportHelper.reportEvent(ReportConstants.SEARCH_ACCOUNT_CLICK_RESET_PWD);

        ((RetrieveResultPresenter) presenter).proceedToReset(jump, entity);
    }

    @Override
    protected void initData() {

        // The header text is set by RetrieveStrategyProxy from the masked mobile number in jump.
        new RetrieveStrategyProxy().setTip(nameView, StringUtil.getStarMobile(jump.getMobile()));
        adapter.setRetrieveList(jump.getAccountList());
        // The listener is attached after the list is set; row actions call back into onGoLogin and
        // onResetPassword.
        adapter.setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_query_account_result;
    }

    protected RetrieveResultPresenter initHelpers() {
        return new RetrieveResultPresenter();
    }

    @Override
    public String getPageId() {
        return "SS";
    }



}
