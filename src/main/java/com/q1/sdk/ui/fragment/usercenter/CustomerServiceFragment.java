/*
 * Shows VIP customer-service details when the login config reports VIP as open. It requests the
 * VIP config, writes it into the login config, and renders the instructions and then either the
 * recharge shortfall or a contact. The contact is either a QR image or text. The image is
 * downloaded on a background thread into imageBytes and decoded by imageHandler into qrBitmap,
 * which the button saves to the gallery. The text contact is copied to the clipboard by the
 * button. imageUrl, imageBytes and qrBitmap pass data between these steps, so saving works only
 * after the download and decode have finished.
 */
package com.q1.sdk.ui.fragment.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.common.util.ObjectUtils;
import com.q1.common.util.ToastUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.entity.VipEntity;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.mvp.LoginHelper;
import com.q1.sdk.ui.fragment.BaseFragment;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.ScreenShotUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomerServiceFragment extends BaseFragment {

    public static final String TAG = CustomerServiceFragment.class.getSimpleName();

    private TextView describeView;
    private TextView contentView;
    private TextView clickView;
    private ImageView qrImageView;
    /**
     * Holds the VIP state; updateVipInfo reads every value from it after onSuccess stores the
     * fetched data through setVipConfig.
     */
    private LoginConfig configManager;
    /**
     * Set by showVipCode before the loader thread starts; the thread reads it as the download
     * address.
     */
    private String imageUrl;
    /**
     * Written by the loader thread and read by imageHandler once message 1 arrives.
     */
    private byte[] imageBytes;
    /**
     * Stays null until a download has been decoded, and the save button does nothing while it is
     * null.
     */
    private Bitmap qrBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customer_service;
    }

    @Override
    public void initView(Bundle saveInstance) {
        setTitleText(ResUtils.getString(R.string.q1_vip_customer));
        setBackVisible(true);
        setCloseVisible(true);
        // The listener makes the root clickable, so taps on empty space are consumed and do
        // nothing.
        findView(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        configManager = SdkManager.getLoginConfig();
        describeView = findView(R.id.tv_describe);
        contentView = findView(R.id.tv_content);
        clickView = findView(R.id.tv_click);
        qrImageView = findView(R.id.iv_core);
        Q1LogUtils.d("vipIsOpen：" + SdkManager.getLoginConfig().isVipOpen());
        // When VIP is closed, nothing is requested and every view keeps its layout content.
        if (SdkManager.getLoginConfig().isVipOpen()) {
            RequestHelper.requestVipConfig(new InnerCallback<VipEntity.ResultBean>() {
                @Override
                public void onSuccess(VipEntity.ResultBean data, String msg) {
                    Q1LogUtils.d("getVipConfig Success:" + data);
                    // Null data leaves the views as they are; a failure is only logged.
                    if (data != null) {
                        configManager.setVipConfig(data);
                        updateVipInfo();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    Q1LogUtils.d("get vip info onFailure:errorCode:" + code + msg);
                }
            });
        }
    }

    public void updateVipInfo() {
        if (!TextUtils.isEmpty(configManager.getVipInstruction())) {
            // The instruction holds literal backslash-n pairs, and each is turned into an HTML
            // break so that Html.fromHtml shows a line break.
            String showInstruction = configManager.getVipInstruction().replace("\\n", "<br />");
            describeView.setText(Html.fromHtml(showInstruction));
        }

        // There are four outcomes. Applicable and qualified shows the contact. Applicable but not
        // qualified shows the shortfall and a recharge button. Qualified but not applicable shows
        // the contact. Neither leaves the content and button untouched.
        if (configManager.isVipApplicable()) {
            //可申请状态
            if (configManager.isVipQualified()) {
                //显示申请电话或群号
                showVipCode();
            } else {
                //显示差多少
                contentView.setText(String.format(ResUtils.getString(R.string.q1_vip_difference), Double.valueOf(configManager.getVipDifference())));
                // In the shortfall case the QR image is hidden and the button only fires the
                // recharge callback.
                clickView.setText(R.string.q1_vip_go_recharge);
                qrImageView.setVisibility(View.GONE);
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallbackManager.getInstance().onClickRechargeCallback();
                    }
                });
            }
        } else {
            //不可申请状态
            if (configManager.isVipQualified()) {
                //显示申请电话或群号
                showVipCode();
            }
        }
    }

    private void showVipCode() {
        // In QR mode the text content is hidden, the config's VIP content is used as the image
        // URL, and a download starts only if that URL is non-empty.
        if (configManager.isVipQrCode()) {
            clickView.setText(R.string.q1_vip_code);
            qrImageView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            imageUrl = configManager.getVipContent();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Each call starts a new thread, because the HTTP download cannot run on the main
                // thread.
                new Thread(imageLoader).start();
            }
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Q1LogUtils.d("save image 1" + qrBitmap);
                    // A tap before the image has been decoded does nothing.
                    if (qrBitmap != null) {
                        int apiLevel = Build.VERSION.SDK_INT;
                        // Up to API 28 the image is written straight into the public DCIM folder
                        // as vip-code.jpg, and this needs storage permission. Without the
                        // permission a request is made and nothing is saved on this tap. Above 28
                        // the bitmap goes through saveImageToGallery with no permission check.
                        if (apiLevel <= 28) {
                            boolean hasExternalStoragePermission = SdkManager.getPermissionManager().hasStoragePermission();
                            Q1LogUtils.d("save image 2" + hasExternalStoragePermission);
                            if (hasExternalStoragePermission) {
                                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "vip-code.jpg");
                                Q1LogUtils.d("xsave image 3" + file.exists());
                                try {
                                    // createNewFile leaves an existing file in place, so every
                                    // save targets the same file name.
                                    file.createNewFile();
                                    boolean saveResult = ScreenShotUtil.saveFile(qrBitmap, file, Bitmap.CompressFormat.JPEG, false);
                                    if (saveResult) {
                                        ToastUtils.makeText("图片保存成功");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LoginHelper.requestStoragePermission();
                            }
                        } else {
                            Q1LogUtils.d("save image ,greater than android11");
                            boolean saveResult = ScreenShotUtil.saveImageToGallery(getContext(), qrBitmap);
                            if (saveResult) {
                                ToastUtils.makeText("图片保存成功");
                            }
                        }
                    }
                }
            });
        } else {
            // In text mode the image is hidden and the content shows the VIP content rendered as
            // HTML, but only when that content is non-empty.
            qrImageView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            clickView.setText(R.string.q1_vip_copy);
            if (!TextUtils.isEmpty(configManager.getVipContent())) {
                contentView.setText(Html.fromHtml(configManager.getVipContent()));
            }
            // Copies contentView's displayed text, which is the HTML-rendered form and not the raw
            // content string.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", contentView.getText());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.makeText("复制成功");
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * the fragment. It handles only what == 1, which the loader sends after a complete 200
     * download.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (imageBytes != null) {
                    // decodeByteArray returns null for bytes it cannot decode as an image, and
                    // then qrBitmap stays null and saving remains inert.
                    qrBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    qrImageView.setImageBitmap(qrBitmap);
                }
            }
        }
    };

    Runnable imageLoader = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(imageUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The read timeout is 10000 ms; the connect timeout is left at its default.
                conn.setReadTimeout(10000);
                // Any status other than 200 sends no message, so the image view keeps its layout
                // content.
                if (conn.getResponseCode() == 200) {
                    inputStream = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len = -1;
                    // Copies the body in chunks of up to 1024 bytes until read returns -1. For
                    // example, a 2500-byte body arrives as 1024, 1024 and 452 bytes.
                    while ((len = inputStream.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    imageBytes = bos.toByteArray();
                    bos.close();
                    inputStream.close();
                    // Views are not touched on this thread; the message hands the decode and
                    // display over to imageHandler.
                    Message msg = new Message();
                    msg.what = 1;
                    imageHandler.sendMessage(msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on both the success and the IOException path, so the
                // stream and the connection are released either way.
                ObjectUtils.closeQuietly(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };
}
