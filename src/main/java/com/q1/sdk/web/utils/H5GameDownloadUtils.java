/*
 * Downloads files into the app's internal files directory through HttpUtils.download and passes
 * progress, success and failure on to the caller's callback. Generic downloads are named after the
 * URL's last path segment with an "h5file_" prefix, and getDownloadFilePath rebuilds the same name
 * to find an earlier download. The APK path saves to "<package>.apk" and checks the size against
 * an expected length. It then makes the file world-readable and starts the system installer from a
 * worker thread once the app is no longer in the background.
 */
package com.q1.sdk.web.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.q1.common.http.callback.DownloadCallback;
import com.q1.common.util.HttpUtils;
import com.q1.sdk.web.callback.H5GameDownloadFileCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class H5GameDownloadUtils {
    public static void downloadFile(Context context, String url, H5GameDownloadFileCallback callback) {
        // The name is everything after the last "/", so a URL ending in "/res/game.zip" gives
        // "h5file_game.zip". A URL with no "/" keeps the whole URL. A URL ending in "/" gives an
        // index equal to the length and falls back to the package name.
        int lastSplash = url.lastIndexOf("/") + 1;
        String fileName;
        if (lastSplash >= 0 && lastSplash < url.length()) {
            fileName = "h5file_" + url.substring(lastSplash);
        } else {
            fileName = "h5file_" + context.getPackageName();
        }
        downloadFile(context, url, fileName, callback);
    }

    public static void downloadFile(Context context, String url, String fileName, H5GameDownloadFileCallback callback) {
        File file = new File(context.getFilesDir(), fileName);
        try {
            // Resolves the name against filesDir. A name whose canonical path is not strictly
            // inside that directory, such as one climbing out with "..", is reported through
            // onFailure and nothing is downloaded.
            if (!file.getCanonicalPath().startsWith(context.getFilesDir().getCanonicalPath() + File.separator)) {
                callback.onFailure(fileName, new IOException("Invalid file name"));
                return;
            }
        } catch (IOException e) {
            callback.onFailure(fileName, e);
            return;
        }
        String path = file.getAbsolutePath();
        // A name passed to this overload may contain subdirectories, so the parent folders are
        // created before the download writes there.
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Log.e("Q1SDK", "pathstr:" + path);
        HttpUtils.download(url, path, new DownloadCallback() {
            @Override
            public void onProgressUpdate(int i) {
                // Every callback reports fileName, not the absolute path, as its filePath
                // argument.
                callback.onProgressUpdate(fileName, i);
            }

            @Override
            public void onSuccess() {
                File file = new File(path);
                Log.e("Q1SDK", "file.length():" + file.length());
                callback.onSuccess(fileName);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(fileName, throwable);
                Log.e("Q1SDK", "onFailure:" + throwable.getMessage());
            }
        });
    }

    /**
     * 返回文件绝对路径（通过文件url获取）
     */
    public static String getDownloadFilePath(Context context, String url) {
        // Must build the name exactly as downloadFile does, or a finished download will not be
        // found. Returns "" while the file does not exist.
        String fileName;
        int lastSplash = url.lastIndexOf("/") + 1;
        if (lastSplash >= 0 && lastSplash < url.length()) {
            fileName = "h5file_" + url.substring(lastSplash);
        } else {
            fileName = "h5file_" + context.getPackageName();
        }
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    private static void installAPKs(String path, final Context mContext, String fileName) {
        // Files in filesDir are private to the app, so chmod 644 makes the APK readable by the
        // installer.
        setPermissions(path);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the intent carries a content URI from the FileProvider whose authority is
        // the package name, and read permission is granted with it. Older versions get a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            File file = new File(path);
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }
        // Checks every two seconds until isRunBackground reports false, so the installer screen
        // opens only while the app is not in the background.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunBackground(mContext) || intent == null) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mContext.startActivity(intent);
            }
        }).start();

    }

    /**
     * 判断软件是否处于后台模式
     */
    public static boolean isRunBackground(Context context) {
        // Returns true only when this package's process reports IMPORTANCE_BACKGROUND. Any other
        // importance, or no matching process, counts as not in the background.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {

                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private static void setPermissions(String path) {
        String command = "chmod 644" + " " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(command);
            // Waits for chmod to exit. An interrupt is set back on the thread, and the process
            // streams are closed either way.
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                process.getOutputStream().close();
                process.getInputStream().close();
                process.getErrorStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The APK always goes to filesDir/<package>.apk, whatever the URL is called.
     */
    public static void startDownload(final Context context, String apkUrl, final long apkLength, final DownloadCallback callback) {
        final String fileName = context.getPackageName() + ".apk";
        File file = new File(context.getFilesDir(), fileName);
        final String path = file.getAbsolutePath();
        HttpUtils.download(apkUrl, path, new DownloadCallback() {
            @Override
            public void onProgressUpdate(int i) {
                Log.e("Q1SDK", "progress:" + i);
                callback.onProgressUpdate(i);
            }

            @Override
            public void onSuccess() {
                File file = new File(path);
                Log.e("Q1SDK", "file.length():" + file.length());
                Log.e("Q1SDK", "apkLength:" + apkLength);
                // Success needs the byte count to equal apkLength exactly. For example, 1048576
                // expected but 1048000 received reports onFailure(null), with no throwable. On a
                // match the installer is started before the caller's onSuccess runs.
                if (file.length() == apkLength) {
                    installAPKs(path, context, fileName);
                    callback.onSuccess();
                } else {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onFailure(throwable);
                Log.e("Q1SDK", "onFailure:" + throwable.getMessage());
            }
        });
    }
}
