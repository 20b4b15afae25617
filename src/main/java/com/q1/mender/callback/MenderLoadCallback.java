package com.q1.mender.callback;

import com.q1.mender.entity.PatchResult;

/**
 * Answer of MenderManager.init: the staged patch was loaded, or it failed and was removed.
 */
public interface MenderLoadCallback {

    void onFailure(int code, String message);

    void onSuccess(PatchResult result);
}
