/*
 * Wraps the Android runtime-permission API around a single pending request. requestPermissions
 * answers at once when everything is already granted or no Activity exists; otherwise it stores
 * the callback and asks the system. onRequestPermissionsResult splits the answer into granted and
 * denied, records permanent refusals in SpUtils under per-permission keys, and then calls exactly
 * one callback method. isPermissionRefused reads those same keys back.
 */
package com.q1.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.q1.common.util.SpUtils;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.PermissionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks and requests the runtime permissions. The game forwards the system's answer through
 * Q1PlatformSDK.onRequestPermissionsResult.
 */
public class PermissionManager {
    /**
     * Ties results to requests made here; results that carry any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x5131;
    /** Where PrePermissionDialog or a permanent denial marks a permission refused for good (-1). */
    private static final Map<String, String> REFUSAL_KEYS = new HashMap<>();

    static {
        REFUSAL_KEYS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "q1_read_storage_per");
        REFUSAL_KEYS.put(Manifest.permission.READ_PHONE_STATE, "q1_phone_state_per");
        REFUSAL_KEYS.put(Manifest.permission.CAMERA, "q1_camera_per");
        REFUSAL_KEYS.put(Manifest.permission.RECORD_AUDIO, "q1_record_audio_per");
        // Both notification entries map to one key, so a permanent refusal of either one marks
        // both as refused.
        REFUSAL_KEYS.put(Manifest.permission.ACCESS_NOTIFICATION_POLICY, "q1_notification_policy_per");
        REFUSAL_KEYS.put(Manifest.permission.POST_NOTIFICATIONS, "q1_notification_policy_per");
    }

    /**
     * Holds only one callback. A second request made before the answer replaces the first, and the
     * first callback is then never called.
     */
    private InnerPermissionCallback pending;

    /** True when every permission is granted. */
    public boolean hasPermissions(String... permissions) {
        // The application context is used so the check works even when no Activity is available.
        Context context = Q1Sdk.getInstance().getAppContext();
        // An empty list skips the loop and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the user refused one of them for good. */
    public boolean isPermissionRefused(String... permissions) {
        // Permissions that have no entry in REFUSAL_KEYS never count as refused, and an empty list
        // returns false.
        for (String permission : permissions) {
            String key = REFUSAL_KEYS.get(permission);
            if (key != null && SpUtils.getInt(key) == -1) {
                return true;
            }
        }
        return false;
    }

    public boolean hasStoragePermission() {
        return hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasCameraPermission() {
        return hasPermissions(Manifest.permission.CAMERA);
    }

    public boolean hasPhoneStatePermission() {
        return hasPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean hasAudioPermission() {
        return hasPermissions(Manifest.permission.RECORD_AUDIO);
    }

    public boolean hasNotificationPermission() {
        return NotificationManagerCompat.from(Q1Sdk.getInstance().getAppContext()).areNotificationsEnabled();
    }

    /**
     * Asks the system for the permissions that are missing. A tip, when given, shows above the
     * system's dialog until the answer comes.
     */
    public void requestPermissions(String tip, String[] permissions, InnerPermissionCallback callback) {
        Activity activity = Q1Sdk.getInstance().getActivity();
        // The granted check comes first, so an already-granted request succeeds even without an
        // Activity.
        if (hasPermissions(permissions)) {
            callback.onPermissionGranted(Arrays.asList(permissions));
            return;
        }
        if (activity == null) {
            callback.onPermissionDenied(Arrays.asList(permissions));
            return;
        }
        // Stored before the system call, so the result handler can find the callback.
        pending = callback;
        if (!TextUtils.isEmpty(tip)) {
            SdkManager.getNavigator().showPermission(new PermissionEntity.PermissionUi(tip, ""));
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result for another request code, or a repeated result after the callback was cleared,
        // is dropped.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        InnerPermissionCallback callback = pending;
        // Cleared before any callback runs, so a callback that starts a new request keeps its own
        // pending entry.
        pending = null;
        SdkManager.getNavigator().dismissPermissionDialog();
        Activity activity = Q1Sdk.getInstance().getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean forGood = false;
        for (int i = 0; i < permissions.length; i++) {
            // An index past grantResults counts as denied; for example, a cancelled dialog returns
            // an empty grantResults array, so every permission is denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // After a denial, a false rationale means the user chose not to be asked again.
                // That marks the result permanent and stores -1 under the permission's key.
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    forGood = true;
                    String key = REFUSAL_KEYS.get(permissions[i]);
                    if (key != null) {
                        SpUtils.putInt(key, -1);
                    }
                }
            }
        }
        // Example: CAMERA granted and RECORD_AUDIO denied with rationale still shown gives
        // onPermissionDenied([RECORD_AUDIO]). An empty permissions array ends in
        // onPermissionDenied with an empty list.
        if (denied.isEmpty() && permissions.length > 0) {
            callback.onPermissionGranted(granted);
        } else if (forGood) {
            callback.onPermissionDeniedPermanently(denied);
        } else {
            callback.onPermissionDenied(denied);
        }
    }
}
