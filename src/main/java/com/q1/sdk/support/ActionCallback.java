/*
 * Callback with no arguments and no result, run when some action occurs.
 */
package com.q1.sdk.support;

public interface ActionCallback {
    void onAction();
}
