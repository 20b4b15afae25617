/*
 * Base response callback that shows the navigator's loading view on start only when setShowLoading
 * enabled it, and always hides it on finish.
 */
package com.q1.sdk.callback;

import com.q1.common.http.callback.ResponseCallback;
import com.q1.sdk.manager.SdkManager;

public abstract class DefaultResponseCallback<T> implements ResponseCallback<T> {

    protected boolean mIsShowLoading = false;

    @Override
    public void onFinish() {
        SdkManager.getNavigator().hideLoading();
    }

    @Override
    public void onStart() {
        if (mIsShowLoading) {
            SdkManager.getNavigator().showLoading();
        }
    }

    public void setShowLoading(boolean showLoading) {
        mIsShowLoading = showLoading;
    }
}
