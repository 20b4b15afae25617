/*
 * Reads and writes small text files at the root of external storage, each guarded by a
 * storage-permission check through Q1Sdk. saveToSD first reads the current file through
 * recoverFromSdcard and writes only when the content differs. getSessionFileName builds the
 * per-user file name that callers pass in.
 */
package com.q1.sdk.utils;

import android.os.Environment;

import com.q1.common.util.FileIOUtils;
import com.q1.sdk.controller.Q1Sdk;

import java.io.File;

public class Q1FileUtils {
    public static String getSessionFileName(String userId) {
        // For userId "123" this gives ".123.q1session".
        final String ACCOUNT_FILE_NAME = "." + userId + ".q1session";
        Q1LogUtils.d("getAccountFileName:" + ACCOUNT_FILE_NAME);
        return ACCOUNT_FILE_NAME;
    }

    public static String recoverFromSdcard(String fileName) {
        String readStr = "";
        if (!Q1Sdk.getInstance().checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            // Without read permission the result is "", not null.
            return readStr;
        }
        File extPath = Environment.getExternalStorageDirectory();  // 获取扩展存储设备的文件目录
        String SDCardPath = extPath.getAbsolutePath();
        readStr = FileIOUtils.readString(SDCardPath + "/" + fileName);
        return readStr;
    }

    public static void saveToSD(String data, String fileName) {
        if (!Q1Sdk.getInstance().checkPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            return;
        }

        String temp = recoverFromSdcard(fileName);
        // Skips the disk write when the file already holds exactly this data, e.g. when the same
        // session is saved twice.
        if (temp != null && data.equals(temp)) {
            return;
        }

        File extPath = Environment.getExternalStorageDirectory();  // 获取扩展存储设备的文件目录
        String SDCardPath = extPath.getAbsolutePath();
        FileIOUtils.writeString(new File(SDCardPath, fileName), data);
    }
}
