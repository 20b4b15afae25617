package com.q1.sdk.manager;

import android.app.Dialog;

import com.q1.sdk.entity.HttpUploadEntity;

import java.util.Map;

/**
 * Collects the user's clicks, the pages shown and the HTTP calls for the action report
 * (implemented by auth.ReportDataManagerImpl).
 */
public interface ReportDataManager {
    Map<String, String> getErrorCodeMap();

    String getLocalErrMsgState(String preFix, String errMsg);

    void uploadActions(int code);

    void uploadHttpRequest(HttpUploadEntity httpUploadApiUrl);

    String getHttpUploadPageId(String requestUrl);

    void addSmallDialog(Class<? extends Dialog> aClass);

    void addDialogPage(Class<? extends Dialog> aClass, String pageId);

    void addUserAction(String viewID);

    Map<String, String> getErrorMessageMap();

    void removeDialog(Class<? extends Dialog> aClass);

    void addLocalAction(String errCode);

    String getCurrentPageId();
}
