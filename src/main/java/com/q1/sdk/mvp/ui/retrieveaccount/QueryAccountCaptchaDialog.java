/*
 * Dialog where the user enters a bound phone number and an SMS code to look up the accounts tied
 * to that phone. The constructor records the captcha route in PageState before any view exists.
 * Requesting a code and pressing query both go to a RetrieveByPhonePresenter, which the base class
 * obtains through createPresenter. Strings posted on the SendTipEvent.updateTipTv key are shown in
 * tipView, and editing either field, requesting a code or starting a query clears that tip.
 */
package com.q1.sdk.mvp.ui.retrieveaccount;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.livedata.MessageBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.RetrieveByPhonePresenter;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.CaptchaEditText;
import com.q1.sdk.widget.LineEditText;

public class QueryAccountCaptchaDialog extends BaseMvpDialog implements View.OnClickListener {

    private LineEditText mobileEdit;
    private CaptchaEditText captchaEdit;
    /**
     * Navigator cached in initView and used only by the help link.
     */
    private AccountNavigator sdkService;
    private TextView tipView;


    public QueryAccountCaptchaDialog() {
        // Runs when the dialog object is created, before initView or initData.
        PageState.getInstance().setRetrieveAccountPage(RetrieveSource.RETRIEVE_FROM_CAPTCHA);
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return initHelpers();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_retrieve_find_account);
        viewHelper.setBackVisible(true);
        ReportHelper.reportEvent(ReportConstants.SHOW_FIND_ACCOUNT_WITH_PHONE_UI);
        mobileEdit = findViewById(R.id.edit_phone);
        captchaEdit = findViewById(R.id.captcha_edit_text);
        // Fetched once here, so onClick relies on initView having run.
        sdkService = SdkManager.getNavigator();
        tipView = findViewById(R.id.tv_tip);
        findViewById(R.id.btn_query_account_bc_ff03).setOnClickListener(this);
        findViewById(R.id.tv_problem_bc_ff04).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mobileEdit.getEditText().setHint(ResUtils.getString(R.string.q1_enter_bind_account_phone));
        // Moves the cursor to the end of any existing text; with an empty field the position is 0.
        mobileEdit.getEditText().setSelection(mobileEdit.getText().length());
        // Number keyboard for the phone input.
        mobileEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears a stale error as soon as the phone text changes.
                tipView.setText("");
            }
        });

        captchaEdit.setListener(new CaptchaEditText.CaptchaListener() {
            @Override
            public String getActionName() {
                // Fixed action name given to the captcha widget for this page.
                return "ff02";
            }

            @Override
            public void afterTextChanged2(Editable s) {
                // Editing the code also clears the error.
                tipView.setText("");
            }

            @Override
            public void onRequestCodeClick(View view) {
                // Parent handling runs first, then the tip is cleared and the request is reported
                // with a masked, trimmed phone number, while sendCode gets the raw, untrimmed
                // field text.
                super.onRequestCodeClick(view);
                tipView.setText("");
                ReportHelper.report(ReportConstants.FIND_ACCOUNT_WITH_PHONE_CLICK_GET_CAPTCHA, ReportParamsBuilder.of(ReportConstants.MOBILE, StringUtil.getStarMobile(mobileEdit.getText().trim())));

                ((RetrieveByPhonePresenter) presenter).sendCode(mobileEdit.getText());
            }
        });

        // Registered with this dialog as owner; each string posted on this key replaces the
        // current tip text.
        MessageBus.get()
                .with(UiEvents.SendTipEvent.updateTipTv, String.class)
                .observe(
                        this,
                        new Observer<String>() {
                            @Override
                            public void onChanged(String errorTip) {
                                tipView.setText(errorTip);
                            }
                        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_retrieve_captcha;
    }

    protected RetrieveByPhonePresenter initHelpers() {
        return new RetrieveByPhonePresenter();
    }

    @Override
    public String getPageId() {
        return "FF";
    }

    @Override
    public void onClick(View v) {
        // Rejected rapid clicks are ignored for both the query button and the help link.
        if (AntiShakeUtils.isInvalidClick(v)) return;
        if (v.getId() == R.id.btn_query_account_bc_ff03) {
            tipView.setText("");
            // The report masks the phone and trims both fields, but queryAccounts receives the
            // untrimmed text of each field.
            ReportHelper.report(ReportConstants.FIND_ACCOUNT_WITH_PHONE_CLICK_SEARCH_ACCOUNT, ReportParamsBuilder.create()
                    .put(ReportConstants.MOBILE, StringUtil.getStarMobile(mobileEdit.getText().trim()))
                    .put(ReportConstants.CAPTCHA, captchaEdit.getText().trim())
                    .build());

            ((RetrieveByPhonePresenter) presenter).queryAccounts(mobileEdit.getText(), captchaEdit.getText());
        } else if (v.getId() == R.id.tv_problem_bc_ff04) {
            ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_WITH_PHONE_CLICK_NEED_HELP);
            // Opens the help page through the navigator cached in initView; no input from this
            // page is passed along.
            sdkService.showEncounterProblems();
        }
    }
}
