/*
 * Checks connectivity through the ConnectivityManager of the SDK's current activity. ensureNetwork
 * also shows a toast when there is no connection.
 */
package com.q1.sdk.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.q1.sdk.R;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

public class NetworkHelper {
    /**
     * 检查手机网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm;
        try {
            // Any exception while getting the service or the network info is logged and reported
            // as no network; a null activity, for example, ends up here.
            cm = (ConnectivityManager) Q1Sdk.getInstance().getActivity()
                    .getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as unavailable.
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("NetWorkHelper:", e.getMessage());
            return false;
        }
    }

    /**
     * 判断网络是否可用,不可用时 toast 提示
     */
    public static boolean ensureNetwork() {
        if (!NetworkHelper.isNetworkAvailable()) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_hint_network));
            return false;
        } else {
            return true;
        }
    }
}
