/*
 * Keeps one process-wide receiver that listens for connectivity broadcasts. On each one it clears
 * the network type saved under "q1_net_type" and logs the type read back from NetWorkUtils. The
 * static register and unregister calls both act on the same holder instance, so unregister
 * detaches what register attached.
 */
package com.q1.sdk.service.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.q1.common.util.SpUtils;
import com.q1.sdk.utils.NetWorkUtils;
import com.q1.sdk.utils.Q1LogUtils;

public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * The holder creates the single instance on first use of INSTANCE, which happens at the first
     * register or unregister call.
     */
    public static class InstanceHolder {
        public static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }


    public static void register(Context context) {
        if (context == null) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Failures here and in unregister are logged, not thrown, so callers see no error.
            // Unregistering a receiver that was never registered also ends in the catch.
            context.registerReceiver(InstanceHolder.INSTANCE, intentFilter);
        } catch (Exception e) {
            Log.e("NetStateChangeReceiver", "registerReceiver ex:" + e.getMessage());
        }
    }

    public static void unregister(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(InstanceHolder.INSTANCE);
        } catch (Exception e) {
            Log.e("NetStateChangeReceiver", "unRegisterReceiver ex:" + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Resets the saved entry to an empty string on every connectivity change, before the
            // current type is logged.
            SpUtils.putString("q1_net_type", "");
            Q1LogUtils.d("getNetworkType clear");
            Q1LogUtils.d("getNetworkType for change" + NetWorkUtils.getNetworkType());
        }
    }
}
