package com.q1.mender.patch.entity;

/**
 * Answer of the fetchpatch endpoint, plain JSON: {"errorCode":1001,"result":{"filePath":"..."}}.
 * errorCode 1000 removes the patch, 1001 downloads result.filePath, 1002 does both; any other
 * leaves things as they are.
 */
public class FetchPatchEntity {

    private int errorCode;
    private FetchResult result;

    public int getErrorCode() {
        return errorCode;
    }

    public FetchResult getResult() {
        return result;
    }
}
