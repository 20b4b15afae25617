/*
 * Small dialog that reuses the permission-setting layout, with a fixed title, tip and button text
 * taken from string resources. Cancel only closes it, while the setting button closes it and then
 * opens the app's system settings page.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.helper.PermissionSettingHelper;
import com.q1.sdk.widget.BcShortButtonView;

public class UserCenterVipSettingPermissionDialog extends BaseSmallDialog {
    public static final String TAG = UserCenterVipSettingPermissionDialog.class.getSimpleName();
    private BcShortButtonView settingButton;
    private TextView tipView;
    private TextView titleView;

    @Override
    protected void initContent() {
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.tv_tip);
        settingButton = (BcShortButtonView) findViewById(R.id.btn_setting);
        // These calls override the texts of the dialog_setting_permission layout, which
        // SettingPermissionDialog also uses.
        tipView.setText(R.string.q1_permission_app_save);
        titleView.setText(R.string.q1_permission_app);
        settingButton.setText(R.string.q1_permission_go_set);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so the dialog is already gone when the settings screen
                // opens.
                close();
                PermissionSettingHelper.openAppSettings(getContext());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_permission;
    }
}
