/*
 * Hosts an H5GameGamesWebFragment in an activity of its own, started for a result. launch puts
 * url, requestedFull, backup, direction and requestCode into the intent. onCreate reads them and
 * passes all the extras on as the fragment's arguments. A static reference to the live instance
 * lets finishActivity close the screen from outside.
 */
package com.q1.sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen of its own for an H5 game page (H5GameGamesWebFragment), started for a result. With
 * backup the back key is ignored; finishing answers the request code.
 */
public class H5GameGamesWebActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the instance being
     * destroyed, so a newer screen keeps its reference when an older one goes away.
     */
    private static H5GameGamesWebActivity current;
    private boolean backup;
    private int requestCode;

    public static void launch(Activity activity, String url, boolean requestedFull, boolean backup,
                              int direction, int requestCode) {
        Intent intent = new Intent(activity, H5GameGamesWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("requestedFull", requestedFull);
        intent.putExtra("backup", backup);
        intent.putExtra("direction", direction);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void finishActivity() {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("requestedFull", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        backup = intent.getBooleanExtra("backup", false);
        requestCode = intent.getIntExtra("requestCode", -1);
        // Only on a fresh start: after recreation the fragment manager restores the page, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            H5GameGamesWebFragment page = new H5GameGamesWebFragment();
            page.setArguments(intent.getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With backup the key is consumed, so back never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && backup) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The result code is the request code itself, e.g. launched with 7, the caller gets result
        // code 7 with an empty intent. -1 is the default used when the extra is missing, and then
        // no result is set.
        if (requestCode != -1) {
            setResult(requestCode, new Intent());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
