// Stand-in for the QQ open SDK's default listener (com.tencent.tauth), which no registry serves.
// Written from QqAuthManagerImpl's calls only.
package com.tencent.tauth;

/**
 * An IUiListener whose methods do nothing, so a caller overrides only what it needs.
 */
public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
