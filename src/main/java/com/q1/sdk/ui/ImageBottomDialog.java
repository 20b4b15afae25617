/*
 * Bottom sheet for picking an image to upload, with camera, album and cancel rows. The constructor
 * sets up the window, then the views. The camera row is hidden on devices without a camera. Cancel
 * reports result code 5 and closes. Album and camera follow the same three-way permission check.
 * When permission is missing and was refused before, they show a toast and report code 6 or 7
 * without prompting. When it is missing, they request it and open the picker only on grant. When
 * it is held, they open the picker at once. Album and camera clicks leave the dialog open. All
 * results go through CallbackManager.onUpLoadImageResult.
 */
package com.q1.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.q1.common.util.ToastUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.ImageUtil;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

public class ImageBottomDialog extends Dialog {
    /**
     * Prefix for the permanently-denied log lines.
     */
    private String TAG = "ImageDialog";
    private Activity activity;
    /**
     * initWindow must run before initViews. It calls requestWindowFeature, which Android allows
     * only before setContentView, and it sets the content that findViewById searches.
     */
    public ImageBottomDialog(Activity context) {
        super(context);
        // Pickers open on the activity held by Q1Sdk; the constructor argument is used
        // only as the dialog's context.
        activity= Q1Sdk.getInstance().getActivity();
        this.initWindow();
        this.initViews();
    }
    private TextView cameraText,albumText,cancelText;

    private void initViews(){
        cancelText= findViewById(ResUtils.getId("tv_cancel"));
        albumText= findViewById(ResUtils.getId("tv_album"));
        cameraText= findViewById(ResUtils.getId("tv_camera"));
        // Only logged; hasCamera alone decides whether the camera row is visible.
        Q1LogUtils.e("isCameraCanUse："+ImageUtil.isCameraCanUse());
        if(!ImageUtil.hasCamera()){
            cameraText.setVisibility(View.GONE);
        }

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 with null data reports a cancel. The callback fires before the dialog
                // closes.
                CallbackManager.getInstance().onUpLoadImageResult(5,"取消上传",null);
                dismiss();
            }
        });
        albumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True when storage permission was refused earlier; this decides whether to prompt
                // again.
                boolean refusalPerStore =  SdkManager.getPermissionManager().isPermissionRefused(CommConstants.PERMISSIONS_ARR_SDCARD);
                boolean hasPermissionPerStore =     SdkManager.getPermissionManager().hasStoragePermission();
                // The same formatted tip is used on every storage-denial path.
                String permissionTip = String.format(ResUtils.getString(R.string.q1_quanxian),"存储");
                Q1LogUtils.e("hasPermissionPerStore:"+hasPermissionPerStore+",refusalPerStore:"+refusalPerStore);

                // Example: no permission and refused before gives the toast and code 6 with no
                // prompt; no permission and not refused goes to the request below.
                if(!hasPermissionPerStore && refusalPerStore ){
                    ToastUtils.makeText(permissionTip);
                    notifyStorageDenied();
                }else if(!hasPermissionPerStore){
                    Q1Sdk.getInstance().requestPermission(new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            // Album is opened through a static call, while the camera uses the
                            // ImageUtil instance.
                            ImageUtil.openAlbum(activity);
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                            // Both denial outcomes report code 6; only the log line differs for
                            // permanent denial.
                            notifyStorageDenied();
                            ToastUtils.makeText(permissionTip);
                        }

                        @Override
                        public void onPermissionDeniedPermanently(String permission) {
                            Q1LogUtils.d(TAG+"onPermissionDeniedPermanently :");
                            notifyStorageDenied();
                            ToastUtils.makeText(permissionTip);
                        }
                    });
                }else {
                    ImageUtil.openAlbum(activity);
                }
            }
        });
        cameraText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean refusalPerStore =  SdkManager.getPermissionManager().isPermissionRefused(CommConstants.PERMISSIONS_ARR_CAMERA);
                // Camera permission is checked through Q1Sdk, while storage uses the
                // permission manager.
                boolean hasPermissionPerStore =     Q1Sdk.getInstance().checkPermissions(CommConstants.PERMISSIONS_ARR_CAMERA);
                String permissionTip = String.format(ResUtils.getString(R.string.q1_quanxian),"相机");
                Q1LogUtils.e("hasPermissionPerStore:"+hasPermissionPerStore+",refusalPerStore:"+refusalPerStore);

                // Same decision as the album row, but reports code 7 on the refused path.
                if(!hasPermissionPerStore && refusalPerStore ){
                    ToastUtils.makeText(permissionTip);
                    notifyCameraDenied();
                }else if(!hasPermissionPerStore){
                    Q1Sdk.getInstance().requestCameraPermission(new PermissionCallback() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            // Camera opens only after the grant callback.
                            ImageUtil.getIntance().openCamera(activity);
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                            ToastUtils.makeText(permissionTip);
                            notifyCameraDenied();
                        }

                        @Override
                        public void onPermissionDeniedPermanently(String permission) {

                            Q1LogUtils.d(TAG+"onPermissionDeniedPermanently :");
                            ToastUtils.makeText(permissionTip);
                            notifyCameraDenied();
                        }
                    });
                }else {
                    ImageUtil.getIntance().openCamera(activity);
                }
            }

        });
    }

    private void notifyCameraDenied() {
        // Code 7, message and null data mark a missing camera permission.
        CallbackManager.getInstance().onUpLoadImageResult(7,"没有相机权限",null);
    }

    private void notifyStorageDenied() {
        // Code 6, message and null data mark a missing storage permission.
        CallbackManager.getInstance().onUpLoadImageResult(6,"没有存储权限",null);
    }

    protected void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns on hardware acceleration for this dialog's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Window window = getWindow();
        // Zero padding and zero margin let the sheet reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, so the sheet spans the screen.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.horizontalMargin=0;
        window.setAttributes(lp);
        // Transparent window background, so only the layout's own drawing shows.
        window.getDecorView().setBackgroundResource(R.color.transparent);
        // Anchors the sheet to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        this.setContentView(ResUtils.getLayout("image_dialog"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

    }
}
