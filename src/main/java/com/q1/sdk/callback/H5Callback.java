package com.q1.sdk.callback;

import com.q1.sdk.web.callback.H5GameCallback;

/**
 * openH5Games 传入的 H5 游戏回调，即 {@link H5GameCallback}。
 */
public interface H5Callback extends H5GameCallback {
}
