/*
 * Captures the SDK activity's window as a bitmap and writes bitmaps to the public DCIM area in one
 * of two ways. saveScreenShotImage writes a file by path through saveFile, which then sends a
 * media-scanner broadcast. saveImageToGallery inserts a pending MediaStore row and publishes it
 * only after the PNG is fully written. screenShot lays out the view at its unconstrained size and
 * returns its drawing cache. saveFile and saveImageToGallery both reject null or zero-sized
 * bitmaps before writing anything. Two small helpers report display and status-bar sizes.
 */
package com.q1.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.q1.sdk.controller.Q1Sdk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenShotUtil {

    // 获取手机屏幕
    public static float[] getDeviceDisplaySize(Context context) {
        // Returns raw pixel sizes as floats, in the order [width, height].
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float displayWidth = displayMetrics.widthPixels;
        float displayHeight = displayMetrics.heightPixels;
        return new float[]{displayWidth, displayHeight};
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimen in the android package. getIdentifier
        // returns 0 when it is absent, so the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * 保存截屏信息
     */
    public static boolean saveFile(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (isEmptyBitmap(src)) return false;

        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Uses quality 100. For lossless formats such as PNG, Bitmap.compress ignores the
            // quality value.
            ret = src.compress(format, 100, os);
            // The stream is closed before the scan broadcast, so the scanner sees the finished
            // file.
            os.close();
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
            // 通知媒体库扫描文件
            Uri uri = Uri.fromFile(file);
            // Tells the media scanner about the file through the SDK activity. The broadcast is
            // sent even when compress returned false, and the result is still returned below.
            Q1Sdk.getInstance().getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));

        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean saveScreenShotImage() {
        // The file name is the current millisecond count followed by reg.jpg, so each call creates
        // a new file.
        String imageName = System.currentTimeMillis() + "reg.jpg";
        File appFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageName);
        Bitmap mBitmap = ScreenShotUtil.screenShot(Q1Sdk.getInstance().getActivity().getWindow().getDecorView());
        try {
            if (!appFile.exists()) {
                appFile.createNewFile();
            }
            // recycle is false because the bitmap is the decor view's drawing cache, which
            // screenShot returns directly.
            boolean isComplete = saveFile(mBitmap, appFile, Bitmap.CompressFormat.JPEG, false);
            return isComplete;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (isEmptyBitmap(bitmap)) return false;

        // The MediaStore date columns take seconds, so the millisecond time is divided by 1000.
        // The expiry is set one day later.
        Long cTime = System.currentTimeMillis();
        String formatForDate= "yyyyMMdd-HHmmss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatForDate);
        String date = dateFormat.format(new Date(cTime));
        String nameForImage = String.format(System.currentTimeMillis() + "reg.png", date);

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, nameForImage);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");// 图片格式为PNG
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, cTime / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, cTime / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_EXPIRES, (cTime + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING 1 hides the row from other apps while it is being written. DATE_EXPIRES lets
        // the system remove the row if it is never finished.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();

        // 去指定的地方插入数据uri
        Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        try {
            OutputStream outputStream = resolver.openOutputStream(insert); // 拿到输出流
            // try-with-resources closes the stream before the row is published below. A failed
            // compress is turned into an IOException so that it follows the same cleanup path.
            try (OutputStream output = outputStream) {
                if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output))
                    throw new IOException("Failed to compress");
            }

            // 保存成功去更新
            contentValues.clear();
            // Clearing the pending flag and the expiry makes the finished image visible and keeps
            // it from being removed.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentValues.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(insert, contentValues, null, null);
        } catch (IOException e) {
            // Deletes the half-written row so that no pending entry is left behind.
            resolver.delete(insert, null, null);
            Q1LogUtils.e("图片存储异常,msg:" + e.getMessage());
            return false;
        }
        return true;
    }

    public static Bitmap screenShot(View view) {
        // Measures with UNSPECIFIED in both directions so the view reports its desired size. It is
        // then laid out at (0, 0) with that size before the cache is built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());

        // 构建DrawingCache并返回位图
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
