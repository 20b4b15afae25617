/*
 * Static helpers for the login and pay screens. getLoginType chooses between two login type codes
 * by comparing typed credentials with the stored registration ones. Other helpers request storage
 * permission, size a GridView to its items, and show a delete-account confirmation.
 * saveDialogScreenshot saves a dialog screenshot by one of two paths chosen by API level.
 * handleFreePayCancel and resumeFreePay either cancel password-free pay or pass the stored
 * "freeParams" on to the coupon pay screen.
 */
package com.q1.sdk.mvp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.ui.ConfirmAndCancelDialog;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.ScreenShotUtil;

import java.io.File;

public class LoginHelper {
    /**
     * Returns 6 only when the login config asks to fill a random password and both the typed
     * account and password equal the stored "q1_reg_account" and "q1_reg_pass"; every other case
     * returns 5. For example, a matching pair with the config off gives 5. account and pwd must
     * not be null because equals is called on them.
     */
    public static int getLoginType(String account,String pwd){
        //默认普通登录
        String accountSP = SpUtils.getString("q1_reg_account");
        String passSP = SpUtils.getString("q1_reg_pass");
        // True means the typed credentials differ from the stored registration pair.
        boolean intercept = false;
        if (account.equals(accountSP) && pwd.equals(passSP)) {
            intercept = false;
            Q1LogUtils.d("edit text  随机");
        } else {
            intercept = true;
            Q1LogUtils.d("edit text  普通");
        }

        Q1LogUtils.d("edit text:" + account+",SP_REG_ACCOUNT:"+accountSP);
        Q1LogUtils.d("edit text pwd matches SP_REG_PASS:" + pwd.equals(passSP));

        boolean needFillRandomPassword = SdkManager.getLoginConfig().needFillRandomPassword();
        int loginType = 0;
        if ( needFillRandomPassword && !intercept) {
            //随机登录
            loginType = 6;
        } else {
            //普通登录
            loginType = 5;
        }
        Q1LogUtils.d("edit text needFillRandomPassword:" + needFillRandomPassword+",edit:"+intercept+",loginType:"+loginType);
        return loginType;
    }


    /**
     * 实名认证成功后结束登录流程：关闭弹窗并进入防沉迷检查（支付中的实名在那里停下）
     */
    public static void finishLogin() {
        SdkManager.getNavigator().checkAddiction();
    }

    /**
     * 申请存储权限
     */
    public static void requestStoragePermission() {
        // Asks only when the permission manager reports the SD card permissions missing. The
        // callback ignores every outcome, so nothing here reacts to the user's choice.
        if (!SdkManager.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD)) {
            Q1Sdk.getInstance().requestPermission(new PermissionCallback() {
                @Override
                public void onPermissionGranted(String permission) {
                }

                @Override
                public void onPermissionDenied(String permission) {

                }

                @Override
                public void onPermissionDeniedPermanently(String permission) {

                }
            });
        }
    }

    /**
     * 设置GridView的宽度
     *
     * @param gridViewWidth GridView 的最大列数
     * @param gridView 需要调整的GridView
     */
    public static void setGridViewWidth(int gridViewWidth, GridView gridView) {
        // 1. 获取GridView的适配器
        ListAdapter listAdapter = gridView.getAdapter();
        // 如果没有适配器，则不用处理
        if (listAdapter == null) {
            return;
        }
        // 2.1 得到所有的Item条目数量
        int count = listAdapter.getCount();
        // 2.2 测量item的宽度
        int itemLength = 0;
        // Each item is measured with an unspecified size. itemLength keeps the width of the last
        // item measured, and the width sums below use it for every item.
        for (int i = 0; i < count; i++) {
            // 得到每一个具体的子条目
            View listItem = listAdapter.getView(i, null, gridView);
            // 修正父级别的宽和高
            listItem.measure(0, 0);
            // 记录item条目的宽度
            itemLength = listItem.getMeasuredWidth();
        }

        // With fewer items than the maximum column count, the column count shrinks to the item
        // count. Otherwise it is left as set.
        if (listAdapter.getCount() < gridViewWidth) {
            gridView.setNumColumns(listAdapter.getCount());
        }
        // 修改GridView的宽度
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // For example, with itemLength 100: one item gives width 100 and three items give 400.
        // With no items, itemLength stays 0 and the width becomes 0.
        if (listAdapter.getCount() == 1) {//如果长度等于1  直接设置成item的长度就可以了  否则多加一个item的宽度
            layoutParams.width = itemLength * listAdapter.getCount();
        } else {
            layoutParams.width = itemLength * listAdapter.getCount() + itemLength;
        }
        gridView.setLayoutParams(layoutParams);
    }


    /**
     * 删除账号确认弹窗
     * @param userId
     * @param listener
     */
    public static void showDeleteAccountDialog(String userId, ConfirmAndCancelDialog.ConfirmCancelListener listener) {
        // The delete-account tip is a format string that receives userId as its argument.
        String title = String.format(ResUtils.getString(R.string.q1_delete_account_tip), userId);
        String confirmText = ResUtils.getString(R.string.q1_confirm_delete);
        String cancelText = ResUtils.getString(R.string.q1_cancel);
        new ConfirmAndCancelDialog(title,confirmText,cancelText,true,listener).show();
    }


    /**
     * Returns whether the screenshot was stored. On API 28 and lower it needs SD card permission
     * and writes a JPEG into the public DCIM folder. Newer versions hand the bitmap to
     * saveImageToGallery with the dialog's context.
     */
    public static boolean saveDialogScreenshot(Dialog dialog) {
        // 截取指定View生成图片
        Bitmap bitmap = ScreenShotUtil.screenShot(dialog.getWindow().getDecorView());
        if (Build.VERSION.SDK_INT <= 28) {
            boolean hasPerm = SdkManager.getPermissionManager().hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD);
            Q1LogUtils.d("xxxx是否同意存储权限" + hasPerm);
            if (hasPerm) {
                // The name is the current time in milliseconds followed by "reg.jpg", so each call
                // normally gets a new file.
                File picFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + "reg.jpg");
                if (!picFile.exists()) {
                    try {
                        // 图片不存在 生成图片
                        picFile.createNewFile();
                        return ScreenShotUtil.saveFile(bitmap, picFile, Bitmap.CompressFormat.JPEG, false);
                    } catch (Exception e) {
                        // Any exception while creating or saving falls through to the final false.
                        e.printStackTrace();
                    }
                } else {
                    // When a file with that name already exists, the method reports success
                    // without writing the bitmap.
                    return true;
                }
            } else {
                return false;
            }

        } else {
            Q1LogUtils.d("save image ,greater than android11");
            return ScreenShotUtil.saveImageToGallery(dialog.getContext(), bitmap);
        }

        return false;
    }

    /**
     * 免密支付取消
     */
    public static void handleFreePayCancel() {
        // Pay mode 3 reports cancel code 1001 through the callback and cancels the free-pay
        // service. Any other mode goes on to coupon pay through resumeFreePay.
        if (SdkManager.getLoginConfig().getPayMode() == 3) {
            CallbackManager.getInstance().dispatchFreeResult(1001, "支付取消");
            SdkManager.getFreeService().cancel();
        } else {
            resumeFreePay();
        }
    }

    /**
     * The stored "freeParams" go on to the pay screen at most once, past the gates that stored
     * them. They are removed after, so a second call does nothing.
     */
    public static void resumeFreePay() {
        PayParams payParams = (PayParams) Q1Sdk.getInstance().getExtra("freeParams", null);
        if (payParams != null) {
            SdkManager.getNavigator().showCouponPay(payParams);
            Q1Sdk.getInstance().removeExtra("freeParams");
        }
    }
}
