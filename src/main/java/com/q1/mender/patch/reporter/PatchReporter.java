package com.q1.mender.patch.reporter;

import com.q1.mender.patch.entity.ReportParams;

/**
 * Told of each step of a patch: the update check, the download, the parse (check and staging)
 * and the install (load at start).
 */
public interface PatchReporter {

    void onDownloadFailed(ReportParams reportParams);

    void onDownloadSucceed(ReportParams reportParams);

    void onInstallFailed(ReportParams reportParams);

    void onInstallSucceed(ReportParams reportParams);

    void onParseFailed(ReportParams reportParams);

    void onParseSucceed(ReportParams reportParams);

    void onUpdateCheck(ReportParams reportParams);
}
