// Stand-in for the QQ open SDK's entry class (com.tencent.tauth.Tencent), which no registry
// serves. Written from QqAuthManagerImpl's calls only: it plays the QQ app and the user, and
// answers each login through the listener the caller passes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class Tencent {
    /** What the user does on the next login. */
    public static final int LOGIN = 0, CANCEL = 1, ERROR = 2;
    /** The user's answer to every login until changed: LOGIN (default), CANCEL or ERROR. Tests set it. */
    public static int answer = LOGIN;
    /** Whether QQ counts as installed; without it login is the QR-code flow, with the same answer. */
    public static boolean installed = true;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String fileProviderAuthority) {
        return new Tencent(appId);
    }

    public static void resetTargetAppInfoCache() {
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    public boolean isQQInstalled(Context context) {
        return installed;
    }

    /**
     * Answers on the main thread, after the caller returns, as the user's action in QQ would: a
     * log-in gives {openid, access_token, expires_in}, the open id fixed per app id and the token
     * new each time.
     */
    public int login(Activity activity, final IUiListener listener, HashMap params) {
        final int action = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (action == CANCEL) {
                    listener.onCancel();
                } else if (action == ERROR) {
                    listener.onError(new UiError());
                } else {
                    listener.onComplete(session());
                }
            }
        });
        return 0;
    }

    private JSONObject session() {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", hex(UUID.nameUUIDFromBytes(("qq:" + appId).getBytes())));
            json.put("access_token", hex(UUID.randomUUID()));
            json.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String hex(UUID id) {
        return id.toString().replace("-", "").toUpperCase();
    }

    /** The answer already went to the listener from login, so no activity result is pending. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
