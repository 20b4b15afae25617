/*
 * Explains why a permission is needed and offers to open the app's system settings. The permission
 * is looked up from the type passed in, and its name and description fill the two placeholders of
 * the q1_go_setting_tip string. Both buttons close the dialog, and the setting button then opens
 * the settings.
 */
package com.q1.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.helper.PermissionSettingHelper;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

public class SettingPermissionDialog extends BaseDialog {
    private final PermissionEntity permission;
    private TextView tipView;

    public SettingPermissionDialog(int permissionType) {
        // The type must map to an entity, since initContent reads its name and description without
        // a check.
        permission = Q1Utils.getPermissionByType(permissionType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_permission;
    }

    @Override
    protected void initContent() {
        String name = permission.getPermissionName();
        String desc = permission.getPermissionDesc();
        tipView = findViewById(R.id.tv_tip);
        tipView.setText(String.format(ResUtils.getString(R.string.q1_go_setting_tip), name, desc));

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
                PermissionSettingHelper.openAppSettings(getContext());
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }
}
