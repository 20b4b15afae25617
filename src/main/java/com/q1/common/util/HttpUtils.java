/*
 * Does asynchronous HTTP; request is the core. It reports onStart on the main thread, then on a
 * Task.BACKGROUND_EXECUTOR thread checks connectivity, sends through send and reads the body. From
 * these it settles one status code, result and error, and finally posts onSuccess or onFailure,
 * then onFinish, to the main looper. get and postJson differ only in verb. download reuses send
 * and the main-thread posting. resultType walks the callback's class hierarchy by reflection to
 * find the type Gson parses into.
 */
package com.q1.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.q1.common.AndroidLibrary;
import com.q1.common.http.callback.DownloadCallback;
import com.q1.common.http.callback.ResponseCallback;
import com.q1.common.thread.bolts.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Asynchronous HTTP client over HttpURLConnection. Requests run on a pool thread; callbacks run
 * on the main thread. A 2xx body is handed to onSuccess, parsed with Gson into the callback's type
 * argument (the raw text for String or an unresolvable type). See {@link ResponseCallback} for
 * the failure codes.
 */
public class HttpUtils {
    /**
     * Milliseconds. A connect or read past these limits ends in onFailure with status 0.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    /**
     * GET with the params as the query string.
     */
    public static <T> void get(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        request("GET", url, null, params, callback);
    }

    /**
     * POST with the params as a JSON object body.
     */
    public static <T> void postJson(String url, Map<String, Object> params, ResponseCallback<T> callback) {
        request("POST", url, null, params, callback);
    }

    /**
     * Sends a request with the given method ("get", "post", "patch", any case) and headers. GET
     * puts the params in the query string, other methods send them as a JSON body. Where the
     * platform rejects PATCH, it is sent as POST with the header X-HTTP-Method-Override: PATCH.
     */
    public static <T> void request(String method, final String url, final Map<String, String> headers,
                                   final Map<String, Object> params, final ResponseCallback<T> callback) {
        // Uppercasing with Locale.ROOT keeps the verb independent of the device language; in a
        // Turkish locale "i" would otherwise become a dotted capital.
        final String verb = method.toUpperCase(java.util.Locale.ROOT);
        // Called from the main thread, onStart runs inline before the request. Called from
        // elsewhere, it is posted before the work starts, so it still runs ahead of the result
        // callbacks.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                Object result = null;
                Throwable error = null;
                // Without a network, nothing is sent, but the failure still goes through the same
                // main-thread post.
                if (!isNetworkAvailable()) {
                    code = -10;
                    error = new IOException("network unavailable");
                } else {
                    try {
                        HttpURLConnection conn = send(verb, url, headers, params);
                        try {
                            code = conn.getResponseCode();
                            // HttpURLConnection throws from getInputStream for error statuses, so
                            // 4xx and 5xx bodies come from getErrorStream, which may be null when
                            // there is no body.
                            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                            String body = in == null ? "" : new String(readAll(in), "UTF-8");
                            // Any non-2xx status fails with that status, and the body becomes the
                            // message. Example: a 404 with body "not found" gives onFailure(404,
                            // IOException("not found")).
                            if (code / 100 != 2) {
                                error = new IOException(body);
                            } else {
                                try {
                                    Type type = resultType(callback.getClass());
                                    // String callbacks and callbacks whose type cannot be resolved
                                    // get the raw body; all others are parsed by Gson into the
                                    // resolved type.
                                    result = type == null || type == String.class ? body : GsonUtils.toBean(body, type);
                                    if (result == null) {
                                        // a body cut off (or empty) parses to nothing: no answer to hand on
                                        code = -2;
                                        error = new IOException("empty answer from " + url);
                                    }
                                } catch (RuntimeException e) {
                                    // Gson reports malformed JSON as a RuntimeException, which is
                                    // mapped to -2 so parse errors stay apart from transport
                                    // errors.
                                    code = -2;
                                    error = new IOException(e.toString(), e);
                                }
                            }
                        } finally {
                            conn.disconnect();
                        }
                    } catch (IOException | RuntimeException e) {
                        // Connection, timeout and malformed-URL errors, and runtime failures while
                        // sending, all become status 0, with the exception's toString as the
                        // message.
                        code = 0;
                        error = new IOException(e.toString(), e);
                    }
                }
                // Copied into final locals so the anonymous Runnable can capture them.
                final int status = code;
                final Object data = result;
                final Throwable failure = error;
                post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {
                            if (failure == null) {
                                // The cast is unchecked: data is either what Gson produced for the
                                // resolved type or the body String.
                                callback.onSuccess((T) data);
                            } else {
                                callback.onFailure(status, failure);
                            }
                        } finally {
                            // onFinish runs even when onSuccess or onFailure throws; that
                            // exception then continues out of the main-thread task.
                            callback.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Streams the answer to a GET into destPath. The file appears under that name only once it is
     * complete; a failed download leaves nothing there.
     */
    public static void download(final String url, final String destPath, final DownloadCallback callback) {
        Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File dest = new File(destPath);
                // Bytes go to a sibling ".part" file first, and only a complete stream is renamed
                // onto destPath.
                File part = new File(destPath + ".part");
                try {
                    HttpURLConnection conn = send("GET", url, null, null);
                    try {
                        int code = conn.getResponseCode();
                        if (code / 100 != 2) {
                            throw new IOException("HTTP " + code + " " + url);
                        }
                        // getContentLength returns -1 when the server sends no length, and then no
                        // progress is reported.
                        long total = conn.getContentLength();
                        File dir = dest.getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            long done = 0;
                            int last = -1;
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                // done*100 uses long arithmetic, so it does not overflow for files
                                // over 21 MB. A post happens only when the whole percent changes.
                                // Example: a 1,000,000-byte file in 8192-byte reads takes about
                                // 123 reads but gives at most 101 posts, one for each value from 0
                                // to 100.
                                if (total > 0 && (int) (done * 100 / total) != last) {
                                    last = (int) (done * 100 / total);
                                    final int progress = last;
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onProgressUpdate(progress);
                                        }
                                    });
                                }
                            }
                        } finally {
                            // The output is closed before the rename below, so every byte is in
                            // the .part file when it moves.
                            ObjectUtils.closeQuietly(out);
                            ObjectUtils.closeQuietly(in);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // The existing file is deleted first, because File.renameTo can fail when the
                    // target exists.
                    if (dest.exists()) {
                        dest.delete();
                    }
                    if (!part.renameTo(dest)) {
                        throw new IOException("cannot write " + destPath);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final IOException e) {
                    // Removes the partial bytes. An existing file at destPath is deleted only
                    // after a download has completed, so a failure before that point leaves it as
                    // it was.
                    part.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new IOException(e.toString(), e));
                        }
                    });
                }
            }
        });
    }

    private static HttpURLConnection send(String method, String url, Map<String, String> headers,
                                          Map<String, Object> params) throws IOException {
        // Only GET builds a query string; every other verb sends a JSON body whenever params is
        // non-null.
        boolean query = "GET".equals(method);
        String target = url;
        if (query && params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Keys and values are form-encoded, with a space as +, and a null value is sent
                // empty. Example: a=1 and b=null give "a=1&b=".
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            // Example: "/x?k=v" with a=1 becomes "/x?k=v&a=1", and "/x" becomes "/x?a=1".
            target = url + (url.contains("?") ? "&" : "?") + sb;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        try {
            // HttpURLConnection accepts only a fixed set of methods and throws ProtocolException
            // for others such as PATCH. Such a method then travels in the override header over
            // POST.
            conn.setRequestMethod(method);
        } catch (ProtocolException e) {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-HTTP-Method-Override", method);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Caller headers are set after the override, so they can replace it. For requests
                // with a body, the Content-Type set below replaces a caller's value.
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // An empty map still sends "{}", while a null map sends no body at all.
        if (!query && params != null) {
            byte[] body = GsonUtils.toJson(params).getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Opening the output stream starts the connection; the response is read later by the
            // caller of send.
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        return conn;
    }

    /**
     * The type argument the callback's class gives to ResponseCallback, directly or through a
     * generic superclass such as BaseResponseCallback; null when it is not fixed.
     */
    private static Type resultType(Class<?> cls) {
        // Walks up from the callback's class, checking the interfaces declared at each level
        // before its superclass. Example: for an anonymous StringResponseCallback, the first
        // superclass is StringResponseCallback, which is not parameterized. One level up,
        // BaseResponseCallback<String> yields String.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ResponseCallback.class) {
                    return concrete(((ParameterizedType) t).getActualTypeArguments()[0]);
                }
            }
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType
                    && ResponseCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) s).getRawType())) {
                return concrete(((ParameterizedType) s).getActualTypeArguments()[0]);
            }
        }
        return null;
    }

    private static Type concrete(Type type) {
        // A type variable (a generic subclass passing T on) or a wildcard gives null, which
        // request treats as raw text.
        return type instanceof Class || type instanceof ParameterizedType ? type : null;
    }

    private static boolean isNetworkAvailable() {
        Context context = AndroidLibrary.getContext();
        if (context == null) {
            // With no context known, the check is skipped and the request goes ahead.
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A missing ConnectivityManager counts as connected; otherwise an active, connected
            // network is required.
            return cm == null || (info != null && info.isConnected());
        } catch (RuntimeException e) {
            // For example, a SecurityException when the app lacks the network-state permission;
            // the request is then attempted anyway.
            return true;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }

    private static void post(Runnable runnable) {
        // Always queues, even on the main thread, so a callback never runs inside the code that
        // posted it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline when already on the main looper and posts otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
