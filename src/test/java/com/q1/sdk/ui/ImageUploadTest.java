/*
 * Drives the image upload flow: the game calls uploadImage, the SDK's choice dialog is answered
 * through GameHarness clicks, and the picked picture comes back through a registered content
 * stream and onActivityResult. The game learns each outcome from an onUpLoadImageResult call
 * carrying a code and message, which the tests read from game.calls. reviewOf queries an uploaded
 * image's review status and idles until its callback fires. The harness server's pictures map
 * holds what was sent, keyed by image id.
 */
package com.q1.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.q1.sdk.GameHarness;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.R;
import com.q1.sdk.callback.IQ1Callback;
import com.q1.sdk.entity.ImageStatusResult;
import com.q1.sdk.utils.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

/** The player picks an image for the game, it goes to the image host, and its review is asked. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {

    /**
     * The result goes into a one-element array because the anonymous callback can only write
     * through an effectively final local; a failure callback throws an AssertionError instead of
     * leaving the wait to run on.
     */
    private static ImageStatusResult reviewOf(String url) {
        final ImageStatusResult[] status = new ImageStatusResult[1];
        Q1PlatformSDK.getImageReviewStatus(url, new IQ1Callback<ImageStatusResult>() {
            @Override
            public void onSuccess(ImageStatusResult data) {
                status[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        GameHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status[0] != null;
            }
        });
        return status[0];
    }

    @Test
    public void pickedImageIsUploadedAndWaitsForReview() throws Exception {
        GameHarness game = GameHarness.start();
        // Storage permission is granted up front so tapping the album goes to the picker rather
        // than to a permission request.
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last argument is the image id; it reappears as the final path segment of the review
        // URL and in the review result.
        Q1PlatformSDK.uploadImage("1001", "2", "3", "42", "hero", 500, "img7");
        pick(game, new byte[]{1, 2, 3});
        assertEquals("onUpLoadImageResult:0,ok", game.awaitCall("onUpLoadImageResult"));
        // A successful upload dismisses the SDK's choice dialog.
        assertFalse(GameHarness.dialog().isShowing());

        ImageStatusResult review = reviewOf("http://bulletin-api.test.exampleoa.com/images/img7");
        assertEquals(0, review.getCode());
        assertEquals("img7", review.getResult().getImageId());
        // The actor id passed as the string 42 at upload comes back as an int in the review.
        assertEquals(42, review.getResult().getActorId());
        assertEquals(0, review.getResult().getStatus());
    }

    @Test
    public void cancelOrRefusedStorageTellsTheGame() throws Exception {
        GameHarness game = GameHarness.start();
        // The overload without an image id is used for the cancel and refusal paths.
        Q1PlatformSDK.uploadImage("1001", "2", "3", "42", "hero", 500);
        GameHarness.click(R.id.tv_cancel);
        assertEquals("onUpLoadImageResult:5,取消上传", game.calls.get(game.calls.size() - 1));

        Q1PlatformSDK.uploadImage("1001", "2", "3", "42", "hero", 500);
        GameHarness.click(R.id.tv_album);
        // The request code is read from the last permission request, so the denial is routed to
        // the request the album tap started.
        int request = shadowOf(game.activity).getLastRequestedPermission().requestCode;
        Q1PlatformSDK.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        GameHarness.idle();
        assertEquals("onUpLoadImageResult:6,没有存储权限", game.calls.get(game.calls.size() - 1));

        // Code 5 is sent both for the cancel button and for a cancelled album pick, and code 6 for
        // denied storage.
        Q1PlatformSDK.onActivityResult(ImageUtil.REQUEST_ALBUM, Activity.RESULT_CANCELED, null);
        assertEquals("onUpLoadImageResult:5,取消上传", game.calls.get(game.calls.size() - 1));
    }

    @Test
    public void pictureLargerThanTheGamesLimitIsShrunkToIt() throws Exception {
        GameHarness game = GameHarness.start();
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The limit argument is 1 here, and the picture sent is expected to fit within 1 << 20
        // bytes, that is 1048576.
        Q1PlatformSDK.uploadImage("1001", "2", "3", "42", "hero", 1, "big");
        int[] pixels = new int[1024 * 512];
        Random random = new Random();
        // Random opaque pixels make the PNG compress poorly, so the 1024 by 512 image encodes to
        // more than 1 << 20 bytes, which the next assert checks rather than assumes.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt();
        Bitmap noise = Bitmap.createBitmap(pixels, 1024, 512, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        noise.compress(Bitmap.CompressFormat.PNG, 100, png);
        assertTrue(png.size() > 1 << 20);
        pick(game, png.toByteArray());
        assertEquals("onUpLoadImageResult:0,ok", game.awaitCall("onUpLoadImageResult"));
        byte[] sent = game.server.pictures.get("big");
        assertTrue(sent.length <= 1 << 20);
        // The shrunk bytes must still decode to a bitmap.
        assertNotNull(BitmapFactory.decodeByteArray(sent, 0, sent.length));
    }

    /** The player opens the album and picks a picture with these bytes. */
    private static void pick(GameHarness game, byte[] picture) {
        // Taps the album entry, checks that an ACTION_PICK intent was started, registers the bytes
        // behind a fixed media URI and returns that URI as a successful result under the pick's
        // own request code.
        GameHarness.click(R.id.tv_album);
        ShadowActivity.IntentForResult pick = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(game.activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(picture));
        Q1PlatformSDK.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(image));
    }
}
