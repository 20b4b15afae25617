/*
 * Eagerly created singleton that looks a parameter up by key, passing Q1Utils the SDK's current
 * activity on every call, so nothing is cached.
 */
package com.q1.sdk;

import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.utils.Q1Utils;

/**
 * 网页通过 JS 桥按名称读取 SDK 参数，取值同 {@link Q1Utils#getParamValueForKey}。
 */
public class SdkParams {

    private static final SdkParams INSTANCE = new SdkParams();

    private SdkParams() {
    }

    public static SdkParams getInstance() {
        return INSTANCE;
    }

    public Object getParamValueForKey(String key) {
        return Q1Utils.getParamValueForKey(Q1Sdk.getInstance().getActivity(), key);
    }
}
