/*
 * Displays the account and password of a newly registered account, taken from a
 * RandomRegisterEntity, and tries to save a screenshot of the dialog. On building the content it
 * reports the display, blanks the stored q1_reg_account and q1_reg_pass strings and fills the
 * views. If the screenshot is saved, it shows a toast and saves the login entity to the session;
 * the login button also saves it. The static isShowing flag is raised during this step and lowered
 * on dismiss or stop.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcButtonView;

public class RegisterSuccessDialog extends BaseDialog {
    private final RandomRegisterEntity registerEntity;
    private TextView saveTipView;
    private TextView accountView;
    private TextView passView;
    private BcButtonView loginButton;
    /**
     * Static, so it is shared by all instances: set to true in initView and reset to false in both
     * dismiss and onStop.
     */
    public static boolean isShowing;

    public RegisterSuccessDialog(RandomRegisterEntity registerEntity) {
        this.registerEntity = registerEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_register_success;
    }

    private void initView() {
        // With a null entity the texts keep their layout defaults, the flag stays unchanged and
        // nothing is saved.
        if (registerEntity != null) {
            String accountText = ResUtils.getString(R.string.q1_register_account) + registerEntity.getAccount();
            String passText = ResUtils.getString(R.string.q1_register_pass) + registerEntity.getPass();
            accountView.setText(accountText);
            passView.setText(passText);

            saveTipView.setText(ResUtils.getString(R.string.q1_save_image));
            // The flag is raised before the screenshot call, so it is already true while
            // LoginHelper.saveDialogScreenshot runs.
            isShowing = true;
            if (LoginHelper.saveDialogScreenshot(this)) {
                Q1ToastUtils.ToastMessage(ResUtils.getString(R.string.q1_save_image));
                SdkManager.getLoginSession().saveLoginEntity(registerEntity.getLoginEntity(), registerEntity.isRandomAccount(), registerEntity.isUserCenter());
            } else {
                // A failed screenshot replaces the save tip with the storage message and skips
                // saving the login entity, leaving the login button as the remaining place that
                // saves it.
                saveTipView.setText(ResUtils.getString(R.string.q1_not_storage));
            }
        }
    }

    @Override
    protected void initContent() {
        ReportHelper.reportEvent(ReportConstants.SHOW_REGISTER_SUC_UI);
        SpUtils.putString("q1_reg_account", "");
        SpUtils.putString("q1_reg_pass", "");
        saveTipView = findViewById(R.id.tv_save_tip);
        accountView = findViewById(R.id.tv_account);
        passView = findViewById(R.id.tv_pass);
        loginButton = findViewById(R.id.btn_login);
        initView();
        showLeftTop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void showLeftTop() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.REGISTER_SUC_CLICK_LOGIN);
                if (registerEntity != null) {
                    SdkManager.getLoginSession().saveLoginEntity(registerEntity.getLoginEntity(), registerEntity.isRandomAccount(), registerEntity.isUserCenter());
                }
            }
        });
    }
}
