/*
 * Screen that collects a password and submits it to a ChangePwdPresenter together with the
 * JumpBuilder passed in at construction. The constructor writes the UpdateScene into the shared
 * PageState singleton before any view exists, so the scene is already set by the time the submit
 * button can be tapped. The page id is "ST".
 */
package com.q1.sdk.mvp.ui.pwd;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.PageState;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.mvp.base.BaseMvpDialog;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.presenter.ChangePwdPresenter;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.PasswordEditText;

/**
 * 设置密码
 */
public class OldPassSettingPassDialog extends BaseMvpDialog {
	private PasswordEditText passEdit;
	private final JumpBuilder jumpBuilder;

	public OldPassSettingPassDialog(JumpBuilder jumpBuilder, PassDialogTypes.UpdateScene updateScene) {
		PageState.getInstance().setPwdFlow(updateScene);
		this.jumpBuilder = jumpBuilder;
		// Calls toString on jumpBuilder, so a null argument throws here, before the dialog is ever
		// shown.
		Q1LogUtils.d("jumpBuilder:" + jumpBuilder.toString());
	}

	@Override
	protected BaseMvpPresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected void initView() {
		viewHelper.setTitle(R.string.q1_update_pass);
		viewHelper.setBackVisible(true);
		ReportHelper.report(ReportConstants.SHOW_CHANGE_PWD_UI);

		passEdit = findViewById(R.id.edit_pass);
		passEdit.setupInput();
		passEdit.setHint(ResUtils.getString(R.string.q1_update_old_pass_tip));

		findViewById(R.id.btn_commit_bc_st02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejected repeat taps return early, so neither the report nor the submission is
				// sent twice.
				if (AntiShakeUtils.isInvalidClick(v)) {
					return;
				}

				// The click is reported before submitNewPassword runs, so it is counted whatever
				// the submission's outcome.
				ReportHelper.report(ReportConstants.CHANGE_PWD_CLICK_CONFIRM);
				((ChangePwdPresenter) presenter).submitNewPassword(passEdit.getText(), jumpBuilder);
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_old_set_pwd;
	}

	protected ChangePwdPresenter newPresenter() {
		return new ChangePwdPresenter();
	}

	@Override
	public String getPageId() {
		return "ST";
	}
}
