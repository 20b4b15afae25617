package com.q1.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.q1.common.AndroidLibrary;
import com.q1.common.http.callback.BaseResponseCallback;
import com.q1.common.util.DigestUtils;
import com.q1.common.util.HttpUtils;
import com.q1.common.util.ObjectUtils;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.entity.UploadEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.network.ApiRouter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the system album or camera for the image upload. The picked image comes back to the
 * activity's onActivityResult with REQUEST_ALBUM or REQUEST_CAMERA (the photo as the "data" extra),
 * which Q1PlatformSDK.onActivityResult hands to onActivityResult here for the upload.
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

    /**
     * Uploads the picked image to the image host with the parameters uploadImage saved (by id when
     * one was given). The game hears onUpLoadImageResult: the host's code and msg with the image,
     * 5 when nothing was picked, -1 when the image could not be read or sent.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) {
            return;
        }
        SdkManager.getNavigator().dismissImageBottom();
        if (resultCode != Activity.RESULT_OK || data == null) {
            CallbackManager.getInstance().onUpLoadImageResult(5, "取消上传", null);
            return;
        }
        try {
            upload(fit(read(context, data)));
        } catch (IOException | RuntimeException e) {
            CallbackManager.getInstance().onUpLoadImageResult(-1, String.valueOf(e), null);
        }
    }

    private static byte[] read(Context context, Intent data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (data.getData() == null) {
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }
        InputStream in = context.getContentResolver().openInputStream(data.getData());
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            ObjectUtils.closeQuietly(in);
        }
        return out.toByteArray();
    }

    /**
     * The picture within the size the game gave uploadImage (ReportSpUtils.getImageSize(), in MB;
     * 0 for no limit): a larger one is sent as a JPEG of falling quality, then of halved sides.
     */
    private static byte[] fit(byte[] image) {
        long limit = ReportSpUtils.getImageSize() * 1024L * 1024L;
        Bitmap bitmap = limit <= 0 || image.length <= limit ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        for (int quality = 90; bitmap != null; quality -= 10) {
            if (quality < 10) {
                quality = 90;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= limit) {
                return out.toByteArray();
            }
        }
        return image;
    }

    private static void upload(byte[] image) {
        String imageId = ReportSpUtils.getImageId();
        String time = TimeUtils.getNowTimeStamp();
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", ReportSpUtils.getGameId());
        params.put("channelId", ReportSpUtils.getChannelId());
        params.put("worldId", ReportSpUtils.getWorld());
        params.put("actorId", ReportSpUtils.getActorId());
        params.put("actorName", ReportSpUtils.getActorName());
        if (!TextUtils.isEmpty(imageId)) {
            params.put("imageId", imageId);
        }
        params.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        params.put("time", time);
        params.put("sign", DigestUtils.getMD5(ReportSpUtils.getGameId() + ReportSpUtils.getActorId() + time
                + Q1MetaUtils.uploadImageKey()));
        ReportSpUtils.clearImageId();
        ApiRouter.Endpoint endpoint = TextUtils.isEmpty(imageId) ? ApiRouter.Endpoint.UPLOAD_IMAGE
                : ApiRouter.Endpoint.UPLOAD_IMAGE_BY_ID;
        HttpUtils.postJson(ApiRouter.getFullUrl(endpoint), params, new BaseResponseCallback<UploadEntity>() {
            @Override
            public void onSuccess(UploadEntity data) {
                CallbackManager.getInstance().onUpLoadImageResult(data.getCode(), data.getMsg(), data.getResult());
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                CallbackManager.getInstance().onUpLoadImageResult(-1, error.getMessage(), null);
            }
        });
    }
}
