/*
 * Prompts the user to bind a phone or to log in by phone, with wording chosen by promptType and by
 * login state. initContent finds the views, picks the texts according to whether the login session
 * is logged in, and then calls initWindow to wire the buttons. The OK button closes the dialog and
 * then opens the security upgrade page with the SDK jump source if logged in, or the phone login
 * dialog if not. show records GL01 and dismiss records GL99, each followed by an upload; the close
 * button adds GL98 without uploading.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.manager.AccountNavigator;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.BcShortButtonView;
import com.q1.sdk.mvp.ui.pwd.PassDialogTypes;

public class PhoneLoginPromptDialog extends BaseSmallDialog {

    private static final String pageCode = "GL";

    private BcShortButtonView okButton;

    private TextView tipView;

    private AccountNavigator userService;

    private final int promptType;

    /**
     * Only the values 2 and 3 change the tip; any other value keeps the tip text from the layout
     * while the button text still changes.
     */
    public PhoneLoginPromptDialog(int promptType) {
        this.promptType = promptType;
    }

    /**
     * Despite its name it only wires click listeners, and it must run after initContent has found
     * okButton.
     */
    private void initWindow() {

        setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getReportDataManager().addUserAction("GL98");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                // 跳转绑定页面
                if (SdkManager.getLoginSession().isLoggedIn()) {
                    userService.showSecurityUpgrade(PassDialogTypes.JumpSource.SDK_JUMP_UI);
                } else {
                    // 跳转到手机登录页面
                    SdkManager.getNavigator().showPhoneLoginDialog();
                }
            }
        });
    }

    /**
     * Example: promptType 3 while logged in shows q1_login_bind_phone_different_jump with the
     * q1_go_account button label.
     */
    private void applyLoggedInTexts() {
        okButton.setText(ResUtils.getString(R.string.q1_go_account));
        if (promptType == 2) {
            tipView.setText(ResUtils.getString(R.string.q1_login_not_bind_phone));
        }
        if (promptType == 3) {
            tipView.setText(ResUtils.getString(R.string.q1_login_bind_phone_different_jump));
        }
    }

    /**
     * Logged-out wording: the button reads q1_go_account_center, and the 2 and 3 tips differ from
     * the logged-in ones.
     */
    private void applyAccountCenterTexts() {
        okButton.setText(ResUtils.getString(R.string.q1_go_account_center));
        if (promptType == 2) {
            tipView.setText(ResUtils.getString(R.string.q1_login_not_bind_phone_jump));
        }
        if (promptType == 3) {
            tipView.setText(ResUtils.getString(R.string.q1_login_bind_phone_different));
        }
    }

    @Override
    protected void initContent() {
        setTitleRes(R.string.q1_tip);
        setTitleVisible(false);
        setBackVisible(true);

        userService = SdkManager.getNavigator();

        tipView = (TextView) findViewById(R.id.tv_tip);
        okButton = (BcShortButtonView) findViewById(R.id.btn_ok_bc_gl02);

        if (SdkManager.getLoginSession().isLoggedIn()) {
            applyLoggedInTexts();
        } else {
            applyAccountCenterTexts();
        }
        initWindow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    public void dismiss() {
        // The action is recorded and uploaded before the superclass dismisses the dialog.
        SdkManager.getReportDataManager().addUserAction("GL99");
        SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
        super.dismiss();
    }

    @Override
    public void show() {
        SdkManager.getReportDataManager().addUserAction("GL01");
        SdkManager.getReportDataManager().uploadActions(CommConstants.USER_ACTION_CODE);
        super.show();
    }
}
