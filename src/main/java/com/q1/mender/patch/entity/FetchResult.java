package com.q1.mender.patch.entity;

public class FetchResult {

    /** The patch's download URL. */
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
