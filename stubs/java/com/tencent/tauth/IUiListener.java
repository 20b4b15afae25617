// Stand-in for the QQ open SDK's login listener (com.tencent.tauth), which no registry serves.
// Written from QqAuthManagerImpl's calls only.
package com.tencent.tauth;

/**
 * Receives the outcome of Tencent.login: exactly one of these methods is called.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
