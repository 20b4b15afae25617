package com.q1.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;

import com.q1.common.AndroidLibrary;

/**
 * Opens the system album or camera for the image upload. The picked image comes back to the
 * activity's onActivityResult with REQUEST_ALBUM or REQUEST_CAMERA (the photo as the "data" extra).
 */
public class ImageUtil {
    public static final int REQUEST_ALBUM = 0x5101;
    public static final int REQUEST_CAMERA = 0x5102;
    private static final ImageUtil INSTANCE = new ImageUtil();

    public static ImageUtil getIntance() {
        return INSTANCE;
    }

    /** Whether the device has any camera. */
    public static boolean hasCamera() {
        Context context = AndroidLibrary.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Whether a camera can be opened now (not held by another app, not blocked). */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void openCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }
}
