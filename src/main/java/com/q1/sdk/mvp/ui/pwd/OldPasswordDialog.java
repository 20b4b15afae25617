/*
 * Screen where the logged-in user enters the current password as the first step of changing it, or
 * takes the bind-phone route instead. Both the confirm button and the bind-phone link go to an
 * UpdateOldPwdPresenter. Strings posted on the UiEventBus updateTipTv channel are shown in tipTv.
 * Typing in the password field or tapping the link clears that tip, so an old message does not
 * stay on screen. initData uses bindPhoneTv and tipTv, which initView assigns, so initView has to
 * run first.
 */
package com.q1.sdk.mvp.ui.pwd;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.common.androidx.lifecycle.Observer;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.livedata.UiEventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.UpdateOldPwdPresenter;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcButtonView;
import com.q1.sdk.widget.PasswordEditText;

/**
 * 修改密码 - 输入原密码
 */
public class OldPasswordDialog extends BaseMvpDialog implements View.OnClickListener {
    private PasswordEditText passEdit;
    private TextView tipTv;
    private TextView bindPhoneTv;

    @Override
    protected BaseMvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        viewHelper.setTitle(R.string.q1_update_pass);
        // Only a close control is offered on this screen; back is hidden.
        viewHelper.setBackVisible(false);
        viewHelper.setCloseVisible(true);
        ReportHelper.report(ReportConstants.SHOW_CHANGE_PWD_WITH_OLD_PWD_UI);

        passEdit = findViewById(R.id.edit_pass);
        passEdit.setHint(ResUtils.getString(R.string.q1_update_old_pass));

        tipTv = findViewById(R.id.tv_tip);
        bindPhoneTv = findViewById(R.id.tv_bind_phone_bc_up03);

        ((BcButtonView) findViewById(R.id.btn_confirm_bc_up02)).setOnClickListener(this);
        bindPhoneTv.setOnClickListener(this);

        passEdit.getPasswordEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tipTv.setText("");
            }
        });
    }

    @Override
    protected void initData() {
        SpannableStringBuilder style = new SpannableStringBuilder(bindPhoneTv.getText().toString());
        // The colour span covers characters 7 to 16 of the link's text, because the end index is
        // exclusive. setSpan throws if the string resource is shorter than 17 characters, so these
        // indices must change along with the text.
        int startIndex = 7;
        int endIndex = 17;
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(Q1Sdk.getInstance().getActivity(), R.color.color_base)), startIndex, endIndex, 18);
        bindPhoneTv.setText(style);

        // The observer is bound to this dialog as its lifecycle owner. Each string received
        // replaces the tip text.
        UiEventBus.get().with(UiEvents.TipHintEvent.updateTipTv, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                tipTv.setText(msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_old_pass;
    }

    protected UpdateOldPwdPresenter newPresenter() {
        return new UpdateOldPwdPresenter();
    }

    @Override
    public String getPageId() {
        return "UP";
    }

    @Override
    public void onClick(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btn_confirm_bc_up02) {
            // When the session has no user info, the report gets an empty account instead of null,
            // and the old password is still checked.
            UserInfo userInfo = SdkManager.getLoginSession().getUserInfo();
            String account = null == userInfo ? "" : userInfo.getUserName();
            ReportHelper.reportWithParams(ReportConstants.CHANGE_PWD_WITH_OLD_PWD_CLICK_CONFIRM,
                    ReportParamsBuilder.create().put(ReportConstants.ACCOUNT, account).build());
            ((UpdateOldPwdPresenter) presenter).checkOldPassword(passEdit.getText());
        } else if (id == R.id.tv_bind_phone_bc_up03) {
            // Clears any earlier tip before the presenter's navigateByBindState decides where to
            // go next.
            tipTv.setText("");
            ReportHelper.report(ReportConstants.CHANGE_PWD_WITH_OLD_PWD_CLICK_BIND_PHONE);
            ((UpdateOldPwdPresenter) presenter).navigateByBindState();
        }
    }
}
