/*
 * Keeps one shared instance with a pool of three daemon threads. A request records its address as
 * the view's latest in a WeakHashMap and decodes the bitmap on a pool thread. It then posts to the
 * main thread, where the bitmap is set only if the view's recorded address is unchanged. A failed
 * load leaves the view as it was. The map is guarded by synchronizing on itself, because caller
 * threads and the main thread both touch it.
 */
package com.q1.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image from an http(s) URL or a file path off the main thread and shows it in an
 * ImageView. A view that was given another address meanwhile (a recycled row) keeps the newer one.
 */
public class ImageLoaderManager {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();
    /**
     * Weak keys let a discarded ImageView drop out without an explicit remove. The value is the
     * last address requested for that view.
     */
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "q1-image");
            // Daemon threads do not keep the JVM alive for loads still running.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void displayImageForView(final ImageView view, final String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (pending) {
            // Overwriting any earlier address for the same view makes older loads still in flight
            // throw their result away.
            pending.put(view, url);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            // The check runs on the main thread just before setting, so a newer
                            // request wins even if this older load finishes later. Two requests
                            // with the same address both load, but only the first to finish sets
                            // the image: it removes the entry, and the second then finds null.
                            if (!url.equals(pending.get(view))) {
                                return;
                            }
                            pending.remove(view);
                        }
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any non-2xx status gives null instead of decoding an error page; for example 304/100
            // = 3.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
