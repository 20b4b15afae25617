/*
 * Posts each toast to the main looper, so the Toast is created on the main thread whichever thread
 * calls makeText. The text is captured by the runnable.
 */
package com.q1.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.q1.common.AndroidLibrary;

public class ToastUtils {
    /**
     * Shows a short toast from any thread.
     */
    public static void makeText(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AndroidLibrary.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
