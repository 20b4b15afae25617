/*
 * Mutable progress value paired with a message. The progress is stored exactly as given, with no
 * range check.
 */
package com.q1.sdk.mvp.model;

/**
 * 进度信息
 */

public class ProgressInfo {
    /**
     * 进度消息
     */
    private String message;
    /**
     * 进度值
     */
    private int progress;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
