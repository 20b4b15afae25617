/*
 * Drives GameActivity under Robolectric and renders what the SDK shows into a PNG. It starts
 * StubServer and registers Q1InitProvider under its authority before building the Activity through
 * setup(), which runs create, start and resume. It then pumps the main looper until a dialog
 * appears, failing after 20 seconds. The decor view and then each showing dialog are drawn into
 * one bitmap. The qualifiers ask for a 640x360dp landscape screen at xhdpi (2 pixels per dp), so a
 * decor view filling it gives a 1280x720 bitmap.
 */
package com.q1.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.q1.sdk.provider.Q1InitProvider;
import com.q1.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README, "Start"), not a test: Robolectric is the Android host. It starts the stand-in
 * server, creates the SDK's Q1InitProvider as Android does at app start, launches GameActivity,
 * lets the SDK show its first screen, and draws the screen into target/start.png.
 * Run: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartGame {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // The provider is created before the Activity, in the order Android creates them at app
        // start. Whatever it sets up is therefore in place when GameActivity's onCreate calls
        // init.
        Robolectric.setupContentProvider(Q1InitProvider.class, "com.q1.sdk.q1initprovider");
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Each idle() pass lasts at least 20 ms, so the 20-second deadline allows at most about
        // 1000 passes.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) idle();
        // Failing here turns a missing SDK screen into an error of the run, instead of producing
        // an empty picture.
        if (ShadowDialog.getLatestDialog() == null) throw new AssertionError("the SDK showed no screen");
        for (int i = 0; i < 50; i++) idle(); // the screen's own requests answer

        // Dialogs have their own windows and are not children of this decor view, so drawing root
        // alone would leave them out; the loop below paints each on top.
        View root = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can include dialogs already dismissed, so only those still showing
            // are painted.
            if (!dialog.isShowing()) continue;
            View view = dialog.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            describe(view, texts);
            System.out.println("[start] the SDK shows " + dialog.getClass().getSimpleName() + ":" + texts);
            // as the window manager places it: dimmed behind, by its gravity, at its alpha
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Example: dimAmount 0.6 gives alpha (int)(0.6*255) = 153, a translucent black
                // over everything drawn so far.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places a view-sized rectangle inside the bitmap bounds, offset by lp.x and lp.y.
            // Example: CENTER with a 600x400 view in a 1280x720 bitmap gives left 340 and top 160.
            Gravity.apply(lp.gravity, view.getWidth(), view.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            // The layer blends the dialog at lp.alpha (1.0 gives 255, opaque). The translate puts
            // the view's origin at the computed corner, and restore undoes both.
            canvas.saveLayerAlpha(at.left, at.top, at.right, at.bottom, (int) (lp.alpha * 255));
            canvas.translate(at.left, at.top);
            view.draw(canvas);
            canvas.restore();
        }
        // The relative path resolves against the process's working directory.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] the screen is in target/start.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        StubServer.stop();
    }

    private static void idle() throws InterruptedException {
        // Runs the main looper's due tasks; this is where HttpUtils and Task post their callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives pool threads time to finish, so their posted results are ready for a
        // later pass.
        Thread.sleep(20);
    }

    private static void describe(View v, StringBuilder out) {
        // Invisible and gone subtrees are skipped, and a TextView with empty text adds nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" '").append(((TextView) v).getText()).append('\'');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
