/*
 * Passed through Q1Sdk.requestPermissions; each list groups the permission names that share one
 * outcome.
 */
package com.q1.sdk.callback;

import java.util.List;

/**
 * 多项权限申请结果，按结果分组回调。
 */
public interface InnerPermissionCallback {

    void onPermissionGranted(List<String> permissions);

    void onPermissionDenied(List<String> permissions);

    void onPermissionDeniedPermanently(List<String> permissions);
}
