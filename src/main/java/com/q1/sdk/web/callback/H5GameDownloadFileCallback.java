/*
 * Reports a file download's percent progress, its success, or its failure with a cause.
 */
package com.q1.sdk.web.callback;

public interface H5GameDownloadFileCallback {
    void onProgressUpdate(String filePath, int percent);

    void onSuccess(String filePath);

    void onFailure(String filePath, Throwable throwable);
}
