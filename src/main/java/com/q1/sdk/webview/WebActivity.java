/*
 * Shows a URL in a BaseWebView that fills a full-screen activity with no title bar. The page can
 * be held to landscape or portrait, and a close button sits at the top end corner when the page is
 * closeable. The four-argument start passes pageType 0. Back walks the web history before it
 * closes the activity.
 */
package com.q1.sdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.q1.sdk.web.constant.H5GameCommConstants;
import com.q1.sdk.widget.BaseWebView;

/**
 * Full-screen web page over the game (agreements, settings, age rating), on BaseWebView with its
 * JS bridge, and a close button when closeable. direction is H5GameCommConstants.LANDSCAPE,
 * PORTRAIT or AUTO_SCREEN; the page type travels with the intent as "pageType".
 */
public class WebActivity extends Activity {
    /**
     * Kept as a field so onBackPressed can step through the page history.
     */
    private BaseWebView webView;

    public static void start(Activity activity, String url, boolean closeable, int direction) {
        start(activity, url, closeable, direction, 0);
    }

    public static void start(Activity activity, String url, boolean closeable, int direction, int pageType) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("closeable", closeable);
        intent.putExtra("direction", direction);
        intent.putExtra("pageType", pageType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar, so the page covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // A missing direction means AUTO_SCREEN, and any value other than LANDSCAPE or PORTRAIT
        // leaves the orientation to the system.
        int direction = intent.getIntExtra("direction", H5GameCommConstants.AUTO_SCREEN);
        if (direction == H5GameCommConstants.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (direction == H5GameCommConstants.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FrameLayout root = new FrameLayout(this);
        webView = new BaseWebView(this, intent.getStringExtra("url"));
        root.addView(webView);
        // Defaults to true, so an intent without "closeable" still shows the button.
        if (intent.getBooleanExtra("closeable", true)) {
            ImageView close = new ImageView(this);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // It is added after the web view, so the FrameLayout draws it on top of the page at
            // the top end corner.
            root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // Only when the page has no history left does the default handling close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
