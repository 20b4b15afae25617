/*
 * Wraps the shared HTTP utility for the patch flow. It picks the debug or production fetch
 * endpoint, builds a query of version, device and condition fields, and downloads patch files. The
 * stored patch version it sends comes from SpHelper.
 */
package com.q1.mender.patch.helper;

import android.os.Build;

import com.q1.common.http.callback.DownloadCallback;
import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.util.GsonUtils;
import com.q1.common.util.HttpUtils;
import com.q1.mender.patch.entity.FetchPatchEntity;

import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

    /**
     * getFetchUrl returns the first constant when debug mode is on and the second otherwise.
     */
    public static final String FETCH_URL_DEV = "http://dev.patch-server.example:800/api/hotupdate/v1/hotupdate/fetchpatch";
    public static final String FETCH_URL_PRO = "https://patch-server.example/api/hotupdate/v1/hotupdate/fetchpatch";

    public static void downloadPatch(String urlStr, String fileName, DownloadCallback callback) {
        HttpUtils.download(urlStr, fileName, callback);
    }

    public static void fetch(boolean debugMode,
                             String uuid,
                             String menderId,
                             String baseversion,
                             Map<String, Object> params,
                             final ResponseCallback<FetchPatchEntity> callback) {
        String fetchUrl = getFetchUrl(debugMode);
        // Writes menderId into the caller's own map, so the JSON parameter carries it and the
        // entry stays in that map afterwards.
        params.put("menderId", menderId);//为了方便转为json保存
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("baseversion", baseversion);
        // This is 0 when no patch version has been saved or after an uninstall.
        paraMap.put("patchversion", SpHelper.getPatchVersion());

        paraMap.put("uuid", uuid);
        paraMap.put("menderId", menderId);

        paraMap.put("sysboard", Build.BOARD);
        paraMap.put("manufacturer", Build.MANUFACTURER);
        paraMap.put("sysversion", Build.VERSION.SDK_INT);
        paraMap.put("cpuinfo", Build.CPU_ABI);
        // The condition map is sent as one JSON string, not as separate query fields.
        paraMap.put("parameter", GsonUtils.toJson(params));

        HttpUtils.get(fetchUrl, paraMap, callback);
    }

    private static String getFetchUrl(boolean debugMode) {
        if (debugMode) {
            return FETCH_URL_DEV;
        }
        return FETCH_URL_PRO;
    }

    public static String getFileNameByUrl(String url) {
        // The leading slash is kept: "a/b/p1.zip" gives "/p1.zip".
        return url.substring(url.lastIndexOf("/"));
    }
}
