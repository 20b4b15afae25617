package com.q1.mender.callback;

import com.q1.mender.entity.ParseResult;

/**
 * Answer of MenderManager.onPatchReceived, on the main thread: the patch was checked and staged
 * for the next start, or it was rejected.
 */
public interface MenderParseCallback {

    void onFailure(int code, String message);

    void onSuccess(ParseResult result);
}
