/*
 * One-method callback that passes a boolean optIn value to onAgreePri.
 */
package com.q1.sdk.callback;

public interface IQ1SdkAgreePriCallback {

    void onAgreePri(boolean optIn);
}
