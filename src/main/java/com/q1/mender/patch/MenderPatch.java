/*
 * Coordinates hot-patch updates for the app. A single shared instance is created by init,
 * configured through chained setters, and then asked by fetchPatch to query the patch server. The
 * error code in the server's reply decides what happens next: the current patch is uninstalled, or
 * a new patch is downloaded into the cache directory and handed to MenderManager for parsing, or
 * both. Every download, parse, install and update-check outcome goes through an internal reporter
 * that logs it and forwards it to an optional caller reporter. Patch work is skipped when the core
 * Mender class cannot be loaded at construction.
 */
package com.q1.mender.patch;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.q1.common.AndroidLibrary;
import com.q1.common.http.callback.BaseResponseCallback;
import com.q1.common.http.callback.DownloadCallback;
import com.q1.mender.MenderManager;
import com.q1.mender.callback.MenderLoadCallback;
import com.q1.mender.callback.MenderParseCallback;
import com.q1.mender.entity.ParseResult;
import com.q1.mender.entity.PatchResult;
import com.q1.mender.helper.ResHelper;
import com.q1.mender.manager.PatchManager;
import com.q1.mender.patch.entity.FetchPatchEntity;
import com.q1.mender.patch.entity.FetchResult;
import com.q1.mender.patch.entity.ReportParams;
import com.q1.mender.patch.helper.HttpHelper;
import com.q1.mender.patch.helper.SpHelper;
import com.q1.mender.patch.manager.DeviceManager;
import com.q1.mender.patch.reporter.PatchReporter;
import com.q1.mender.patch.util.PatchLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MenderPatch {

    private final String TAG = MenderPatch.class.getSimpleName();

    /**
     * Extra key-value pairs set by addCondition and sent JSON-encoded with each fetch;
     * HttpHelper.fetch also puts menderId into this same map.
     */
    private Map<String, Object> mConditionParams = new HashMap<>();

    /**
     * Assigned once by getInstance and null until init has run, so with() returns null before
     * that.
     */
    private static MenderPatch sInstance;
    private final Context mApplicationContext;
    private String mMenderId;
    private boolean mDebugMode;
    private boolean mRestartOnScreenOff;
    /**
     * 基础版本
     */
    private String mBaseVersion;
    /**
     * Optional caller reporter that may be null, which is why every forward in the default
     * reporter checks it first.
     */
    private PatchReporter mPatchReporter;
    /**
     * 监听服务状态
     */
    private PatchReporter mDefaultPatchReporter = new PatchReporter() {

        // Each callback logs the event name, then passes the same ReportParams on unchanged to
        // mPatchReporter when one is set.
        @Override
        public void onDownloadFailed(ReportParams reportParams) {
            PatchLogUtils.d("onDownloadFailed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onDownloadFailed(reportParams);
            }
        }

        @Override
        public void onDownloadSucceed(ReportParams reportParams) {
            PatchLogUtils.d("onDownloadSucceed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onDownloadSucceed(reportParams);
            }
        }

        @Override
        public void onInstallFailed(ReportParams reportParams) {
            PatchLogUtils.d("onInstallFailed: ");
            Log.d(TAG_1020, "MenderPatch.mDefaultPatchReporter被调用onInstallFailed()");
            if (mPatchReporter != null) {
                mPatchReporter.onInstallFailed(reportParams);
            }
        }

        @Override
        public void onInstallSucceed(ReportParams reportParams) {
            PatchLogUtils.d("onInstallSucceed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onInstallSucceed(reportParams);
            }
        }

        @Override
        public void onParseFailed(ReportParams reportParams) {
            PatchLogUtils.d("onParseFailed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onParseFailed(reportParams);
            }
        }

        @Override
        public void onParseSucceed(ReportParams reportParams) {
            PatchLogUtils.d("onParseSucceed: ");
            if (mPatchReporter != null) {
                mPatchReporter.onParseSucceed(reportParams);
            }
        }

        @Override
        public void onUpdateCheck(ReportParams reportParams) {
            PatchLogUtils.d("onUpdateCheck: ");
            // Calls toString on the params, so they must not be null; both fetch callbacks build a
            // fresh object.
            Log.d(TAG, "onUpdateCheck, params: " + reportParams.toString());
            if (mPatchReporter != null) {
                mPatchReporter.onUpdateCheck(reportParams);
            }
        }
    };
    /**
     * True only when com.q1.mender.core.Mender could be loaded; fetchPatch, initMender and the
     * static onPatchReceived do nothing while it is false.
     */
    private boolean mInit;
    public static final String TAG_1020 = "TAG_1020";


    /**
     * Private, so instances come only through getInstance. SpHelper.init runs here so the
     * preferences it opens exist before the fetch-time methods use them.
     */
    private MenderPatch(Context applicationContext) {
        this.mApplicationContext = applicationContext;
        SpHelper.init(applicationContext);
        try{
            // Only probes whether the core class is on the classpath; the loaded class is not
            // kept.
            Class.forName("com.q1.mender.core.Mender");
            mInit = true;
        }catch (ClassNotFoundException e){
            PatchLogUtils.d("【未集成mender】");
            mInit = false;
        }

    }

    /**
     * On success the download is reported and then parsed; on failure it is only reported.
     * Progress updates are ignored.
     */
    private void downloadAndParsePatch(FetchResult data){
        String url = data.getFilePath();
        String fileName = HttpHelper.getFileNameByUrl(url);
        // For a URL ending in /p1.zip the name is "/p1.zip", and File joins it under the cache
        // directory as cache/p1.zip.
        final File patchFile = new File(mApplicationContext.getCacheDir(), fileName);
        HttpHelper.downloadPatch(url, patchFile.getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                mDefaultPatchReporter.onDownloadFailed(reportParams);
            }

            @Override
            public void onProgressUpdate(int progress) {

            }

            @Override
            public void onSuccess() {
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                mDefaultPatchReporter.onDownloadSucceed(reportParams);
                // Parsing starts only after the success report, so download-succeeded always fires
                // before any parse outcome.
                parsePatch(patchFile);
            }
        });

    }

    private void fetch(){
        // A new DeviceManager is built on every fetch only to read the uuid sent to the server.
        String uuid = new DeviceManager().getUuid(mApplicationContext);
        HttpHelper.fetch(mDebugMode,  uuid, mMenderId, mBaseVersion, mConditionParams,
                new BaseResponseCallback<FetchPatchEntity>() {
            @Override
            public void onFailure(int code, Throwable throwable) {
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                reportParams.code = code;
                // A failed request still counts as an update check and is reported with the
                // failure code.
                mDefaultPatchReporter.onUpdateCheck(reportParams);
            }

            @Override
            public void onSuccess(FetchPatchEntity data) {
                // The reply is acted on before reporting, so an uninstall or a download start
                // happens before onUpdateCheck fires.
                handleFetchResult(data);
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                reportParams.code = data.getErrorCode();
                //不管状态如何，只要请求接口成功就会上报
                mDefaultPatchReporter.onUpdateCheck(reportParams);
            }
        });
    }

    private void fetchPatchUpdateInternal() {
        fetch();
    }

    /**
     * 获取全局单例
     */
    private static MenderPatch getInstance(Context applicationContext) {
        // The outer null test skips locking once the instance exists. The inner one stops two
        // threads that both saw null from building two instances. Later calls ignore their context
        // argument.
        if (sInstance == null) {
            synchronized (MenderPatch.class) {
                if (sInstance == null) {
                    sInstance = new MenderPatch(applicationContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * The error code picks the action: 1000 uninstalls, 1001 downloads and parses the result, and
     * 1002 uninstalls and then downloads. Any other code does nothing here but is still reported
     * by fetch.
     */
    private void handleFetchResult(FetchPatchEntity fetchPatchEntity){
        FetchResult result = fetchPatchEntity.getResult();
        switch (fetchPatchEntity.getErrorCode()) {
            //卸载当前补丁
            case 1000:
                uninstall();
                break;
            //服务商请求到有可用补丁情
            case 1001:
                downloadAndParsePatch(result);
                break;
            //先卸载现在已加载的，有可用补丁的情况再重新下载安装
            case 1002:
                // The stored version, reset to 0 by uninstall, is replaced only if the new patch
                // later parses successfully.
                uninstall();
                downloadAndParsePatch(result);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     * @param context Context
     */
    public static MenderPatch init(Context context){
        // The singleton keeps only the application context, while AndroidLibrary setup gets the
        // passed context. Repeat calls rerun that setup but return the first instance.
        Context applicationContext = context.getApplicationContext();
        new AndroidLibrary.Builder().builder().init(context);
        return getInstance(applicationContext);
    }

    /**
     * Registers mMenderId with MenderManager, and the install outcomes come back through the
     * callback. Because menderId() calls this, it runs again each time the id is set.
     */
    private void initMender(){
        if(!mInit){
            return;
        }
        MenderManager.init(mApplicationContext, mMenderId, new MenderLoadCallback() {
            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG_1020, "MenderPatch.initMender(),  MenderManager.init()回调到onFailure()");
                ReportParams reportParams = new ReportParams();
                reportParams.menderId = mMenderId;
                reportParams.code = code;
                mDefaultPatchReporter.onInstallFailed(reportParams);
            }

            @Override
            public void onSuccess(PatchResult result) {
                ReportParams reportParams = new ReportParams();
                // On success the id and code come from the PatchResult, not from mMenderId.
                reportParams.menderId = result.getMenderId();
                reportParams.code = result.getCode();
                mDefaultPatchReporter.onInstallSucceed(reportParams);
            }
        });
    }

    /**
     * Called when patch downloaded
     * @param context Context
     * @param menderId String
     * @param patchFile File
     * @param callback MenderParseCallback
     */
    public static void onPatchReceived(Context context, String menderId, File patchFile, MenderParseCallback callback){
        // with() must already be non-null here, so init has to be called before this static entry
        // point.
        if (!MenderPatch.with().isInit()) {
            return;
        }
        MenderManager.onPatchReceived(context, menderId, patchFile, callback);
    }

    /**
     * 解析补丁包
     * @param patchFile
     */
    private void parsePatch(final File patchFile) {
        // Hands the downloaded file to MenderManager under the current mMenderId; results return
        // through the callback.
        MenderManager.onPatchReceived(
                mApplicationContext,
                MenderPatch.this.mMenderId,
                patchFile,
                new MenderParseCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        ReportParams reportParams = new ReportParams();
                        reportParams.menderId = mMenderId;
                        reportParams.code = code;
                        mDefaultPatchReporter.onParseFailed(reportParams);
                    }

                    // The patch version code is stored first. HttpHelper.fetch sends it as
                    // patchversion on later requests, and uninstall resets it to 0.
                    @Override
                    public void onSuccess(ParseResult data) {
                        //如果解析成功，则存储版本号
                        SpHelper.savePatchVersion(data.getPatchInfo().getPatchVersionCode());
                        restartApplicationIfNeed();

                        ReportParams reportParams = new ReportParams();
                        reportParams.menderId = mMenderId;
                        reportParams.code = data.getCode();

                        //补丁包安装成功后上报信息
                        mDefaultPatchReporter.onParseSucceed(reportParams);
                    }
                });
    }

    /**
     * 重启APP，如果需要的话
     */
    private void restartApplicationIfNeed() {
        // Returns at once unless setPatchRestartOnScreenOff(true) was called.
        if (!mRestartOnScreenOff) {
            return;
        }
    }

    /**
     * 卸载补丁包
     */
    private void uninstall() {
        // Removes the patch for the current menderId and resets the stored version, so the next
        // fetch sends patchversion 0.
        PatchManager.getInstance(mApplicationContext).uninstall(mMenderId);
        SpHelper.savePatchVersion(0);
    }

    /**
     * Returns the shared instance without creating it, so it is null before init.
     */
    public static MenderPatch with() {
        return sInstance;
    }

    // Following are Builder methods

    /**
     * Add a property to send during http request
     * @param key String
     * @param value Object
     * @return MenderPatch
     */
    public MenderPatch addCondition(String key, Object value){
        // Stored in a plain HashMap, so a repeated key replaces the earlier value. Conditions must
        // be added before fetchPatch to be sent, and a key named menderId is overwritten by
        // HttpHelper.fetch.
        mConditionParams.put(key, value);
        return this;
    }

    /** Sets the app base version.*/
    public MenderPatch baseVersion(String baseVersion) {
        mBaseVersion = baseVersion;
        return this;
    }

    public MenderPatch debug(boolean debugMode) {
        mDebugMode = debugMode;
        return this;
    }

    /**
     * Checks run in order: core present, base version non-empty, then menderId non-empty. Any miss
     * returns without a request, and the last two log an error. So menderId and baseVersion must
     * be set before this call.
     */
    public void fetchPatch() {
        if (!mInit) {
            return;
        }
        if (TextUtils.isEmpty(mBaseVersion)) {
            PatchLogUtils.e("You must set base version");
            return;
        }
        if (TextUtils.isEmpty(mMenderId)) {
            PatchLogUtils.e("You must set base menderId");
            return;
        }
        fetchPatchUpdateInternal();
    }

    public String getMenderId() {
        return mMenderId;
    }

    public String getPackageName() {
        return mApplicationContext.getPackageName();
    }

    public ResHelper getResHelper() {
        // Looks up by the current mMenderId, so the id should be set first.
        return MenderManager.getResHelper(mMenderId);
    }

    public Resources getResources() {
        return mApplicationContext.getResources();
    }

    public boolean isInit() {
        return mInit;
    }

    /**
     * Setting the id also triggers initMender, which starts MenderManager registration at once
     * when the core class is present.
     */
    public MenderPatch menderId(String menderId) {
        Log.d(TAG_1020, "MenderPatch.menderId()");
        this.mMenderId = menderId;
        initMender();
        return this;
    }

    public MenderPatch patchReporter(PatchReporter reporter) {
        mPatchReporter = reporter;
        return this;
    }

    public MenderPatch setPatchRestartOnScreenOff(boolean bo){
        mRestartOnScreenOff = bo;
        return this;
    }
}
