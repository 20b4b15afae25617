/*
 * Explains one permission, looked up by numeric type, before asking the system for it, and reports
 * the outcome to a PermissionCallback by the permission's display name. initContent fills the
 * layout's tip template with the permission's name and description, reports progress step 4 and
 * wires two buttons. Open closes the dialog and runs initWindow, which reports step 6. initWindow
 * calls back granted at once if the permission is already held, and otherwise requests it through
 * PermissionManager with the game's tip and maps each result to the matching callback method.
 * Cancel may store a refusal marker and show a toast for some permissions, reports step 5 and
 * calls back denied.
 */
package com.q1.sdk.ui;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.common.util.GsonUtils;
import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.PermissionManager;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

import java.util.List;

public class PrePermissionDialog extends BaseSmallDialog {
    private TextView tipView;
    /**
     * Resolved once in the constructor from permissionType; null when Q1Utils has no entry for
     * that type.
     */
    private PermissionEntity permissionEntity;
    //用户选择权限的回调
    private final PermissionCallback callback;
    private int permissionType;
    //游戏的说明，系统请求时显示
    private final String tip;

    /**
     * tip is passed unchanged to PermissionManager.requestPermissions as the explanation shown
     * with the system request.
     */
    public PrePermissionDialog(int permissionType, String tip, PermissionCallback callback) {
        this.tip = tip;
        this.callback = callback;
        this.permissionType = permissionType;
        this.permissionEntity = Q1Utils.getPermissionByType(permissionType);
    }


    /**
     * Despite its name this runs the permission request; it returns without calling the callback
     * at all when the entity or its permission string is missing.
     */
    private void initWindow() {
        if (permissionEntity == null) {
            return;
        }
        String permission = permissionEntity.getPermission();
        final String permissionName = permissionEntity.getPermissionName();
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        //请求权限的策略
        Q1Utils.reportThinking(permissionType, 6);
        String[] permissions = new String[]{permission};
        PermissionManager permissionManager = SdkManager.getPermissionManager();
        // An already-held permission skips the system request and reports granted straight away.
        if (permissionManager.hasPermissions(permissions)) {
            //权限已申请【执行回调方法】
            callback.onPermissionGranted(permissionName);
            return;
        }
        // Each result list is reduced to the entity's single display name; the lists themselves
        // are not passed on.
        permissionManager.requestPermissions(tip, permissions, new InnerPermissionCallback() {
            @Override
            public void onPermissionGranted(List<String> grantPermissions) {
                callback.onPermissionGranted(permissionName);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                callback.onPermissionDenied(permissionName);
            }

            @Override
            public void onPermissionDeniedPermanently(List<String> deniedPermissions) {
                callback.onPermissionDeniedPermanently(permissionName);
            }
        });
    }

    @Override
    protected void initContent() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        //权限请求弹框UI展示
        Q1Utils.reportThinking( permissionType, 4);

        // The layout's tip text serves as a format string, with the permission name and
        // description as its first and second arguments.
        String repeatedTip = tipView.getText().toString().trim();
        repeatedTip = String.format(repeatedTip, permissionEntity.getPermissionName(), permissionEntity.getPermissionDesc());
        tipView.setText(repeatedTip);

        setClickById(R.id.btn_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the permission check or request starts.
                close();
                //确认
                //权限用户同意
                initWindow();
            }
        });

        setClickById(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                //取消
                String per = permissionEntity.getPermission();
                if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (Q1MetaUtils.isPermanentRefusalPer()){
                        Q1ToastUtils.showTips(String.format(ResUtils.getString(R.string.q1_quanxian),ResUtils.getString(R.string.q1_sd)));
                        SpUtils.putInt("q1_read_storage_per", -1);
                    }
                }
                if (per.equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (Q1MetaUtils.isPermanentRefusalPer()){
                        Q1ToastUtils.showTips(String.format(ResUtils.getString(R.string.q1_quanxian),ResUtils.getString(R.string.q1_phone_state)));
                        SpUtils.putInt("q1_phone_state_per", -1);
                    }
                }
                if (per.equals(Manifest.permission.CAMERA)) {
                    if (Q1MetaUtils.isPermanentRefusalPer()){
                        Q1ToastUtils.showTips(String.format(ResUtils.getString(R.string.q1_quanxian),ResUtils.getString(R.string.q1_camera)));
                        SpUtils.putInt("q1_camera_per", -1);
                    }
                }
                if (per.equals(Manifest.permission.RECORD_AUDIO)) {
                    if (Q1MetaUtils.isPermanentRefusalPer()){
                        Q1ToastUtils.showTips(String.format(ResUtils.getString(R.string.q1_quanxian),ResUtils.getString(R.string.q1_record)));
                        SpUtils.putInt("q1_record_audio_per", -1);
                    }
                }
                // Type 10 is matched by its number rather than by a permission string, and gets
                // the same toast and marker under the notification policy key.
                if (permissionType == 10) {
                    if (Q1MetaUtils.isPermanentRefusalPer()){
                        Q1ToastUtils.showTips(String.format(ResUtils.getString(R.string.q1_quanxian),ResUtils.getString(R.string.q1_notice)));
                        SpUtils.putInt("q1_notification_policy_per", -1);
                    }
                }
                //权限用户点击取消
                Q1Utils.reportThinking(permissionType, 5);
                // The denied callback fires on every cancel, whatever the refusal setting.
                callback.onPermissionDenied(permissionEntity.getPermissionName());

                // For type 10 this also sets the PUSH_USER_DENY report attribute to a JSON object
                // holding the device uuid.
                if (permissionType == 10){
                    ReportManager.getInstance().setStringAttribute(ReportConstants.PUSH_USER_DENY, GsonUtils.toJson(ReportParamsBuilder.of(ReportConstants.UUID,Q1Utils.uuid())));
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pre_permission;
    }


}
