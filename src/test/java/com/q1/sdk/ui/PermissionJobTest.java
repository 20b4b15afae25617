/*
 * Exercises the SDK's permission helpers against Robolectric's shadow activity and application.
 * Requests are answered by reading the last requested permission's code from the shadow activity
 * and passing chosen results to onRequestPermissionsResult. The shared callback records each
 * per-permission answer as text in answers, so each test compares the list's string form.
 * Explained requests show an SDK dialog first, and the settings helper opens the app's system
 * details page.
 */
package com.q1.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.callback.InnerPermissionCallback;
import com.q1.sdk.callback.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission checks, the plain and the explained requests and the settings page, as the game
 * asks for them and the player answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobTest {
    /**
     * Filled in call order by either callback; JUnit builds a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionGranted(String name) {
            answers.add("granted " + name);
        }

        @Override
        public void onPermissionDenied(String name) {
            answers.add("denied " + name);
        }

        @Override
        public void onPermissionDeniedPermanently(String name) {
            answers.add("denied for good " + name);
        }
    };

    @Test
    public void aPlainRequestForwardsTheAnswerAndAGrantedPermissionIsNotAskedFor() throws Exception {
        GameHarness game = GameHarness.start();
        assertFalse(Q1PlatformSDK.hasPermission(Manifest.permission.CAMERA));
        // A permanent denial is recorded the same as a plain one, so the expected list does not
        // tell them apart.
        InnerPermissionCallback plain = new InnerPermissionCallback() {
            @Override
            public void onPermissionGranted(List<String> list) {
                answers.add("granted");
            }

            @Override
            public void onPermissionDenied(List<String> list) {
                answers.add("denied");
            }

            @Override
            public void onPermissionDeniedPermanently(List<String> list) {
                answers.add("denied");
            }
        };
        String[] camera = {Manifest.permission.CAMERA};
        Q1PlatformSDK.requestPermissions(camera, plain);
        ShadowActivity.PermissionsRequest request = shadowOf(game.activity).getLastRequestedPermission();
        // a request the system cancels comes back with no answers, which grants nothing
        Q1PlatformSDK.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // The second answer is sent with the code read from the first request, so each plain
        // request is expected to use the same request code.
        Q1PlatformSDK.requestPermissions(camera, plain);
        Q1PlatformSDK.onRequestPermissionsResult(request.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is remembered, so hasRefusalPermission reports it afterwards.
        assertTrue(Q1PlatformSDK.hasRefusalPermission(Manifest.permission.CAMERA));

        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Q1PlatformSDK.hasPermission(Manifest.permission.CAMERA));
        // With the permission granted, this request answers granted before any system result is
        // sent, giving the third entry.
        Q1PlatformSDK.requestPermissions(camera, plain);
        assertEquals("[denied, denied, granted]", answers.toString());
    }

    @Test
    public void anExplainedRequestAsksTheSystemAndTheAnswerReachesTheGame() throws Exception {
        GameHarness game = GameHarness.start();
        // The reason given here is expected as the dialog's content after btn_open, and the tip
        // text names the camera.
        Q1PlatformSDK.requestCameraPermissionIfNeed("拍照上传头像", callback);
        GameHarness.idle();
        assertTrue(GameHarness.text(R.id.tv_tip).contains("相机"));
        GameHarness.click(R.id.btn_open);
        assertEquals("拍照上传头像", GameHarness.text(R.id.tv_content));

        // The system request is read only after btn_open is clicked, since the explanation dialog
        // comes first.
        ShadowActivity.PermissionsRequest request = shadowOf(game.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        Q1PlatformSDK.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The callback receives a display name for the permission, not the manifest constant.
        assertEquals("[granted 相机权限]", answers.toString());
    }

    @Test
    public void cancellingTheExplanationIsADenialThatIsRemembered() throws Exception {
        GameHarness.start();
        assertFalse(Q1PlatformSDK.hasRefusalPermission(Manifest.permission.RECORD_AUDIO));
        Q1PlatformSDK.requestRecordPermissionIfNeed("录音用于语音聊天", callback);
        // Cancelling the explanation calls onPermissionDenied and stores the refusal, which
        // hasRefusalPermission then reports.
        GameHarness.click(R.id.btn_cancel);

        assertEquals("[denied 麦克风权限]", answers.toString());
        assertTrue(Q1PlatformSDK.hasRefusalPermission(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void theSettingPageOpensTheAppsSystemSettings() throws Exception {
        GameHarness game = GameHarness.start();
        Q1PlatformSDK.openPermissionSetting(12);
        assertTrue(GameHarness.text(R.id.tv_tip).contains("设备信息"));
        GameHarness.click(R.id.btn_setting);

        // The settings intent is read from the application's shadow rather than the activity's;
        // its data is the game's package: URI.
        Intent intent = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + game.activity.getPackageName(), intent.getDataString());
    }
}
