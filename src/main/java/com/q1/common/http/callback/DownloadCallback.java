package com.q1.common.http.callback;

/**
 * Callback of HttpUtils.download, called on the main thread.
 */
public interface DownloadCallback {
    /**
     * @param progress percent of the file received, 0 to 100 (only when the size is known)
     */
    void onProgressUpdate(int progress);

    void onSuccess();

    void onFailure(Throwable throwable);
}
