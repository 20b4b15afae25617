/*
 * Wraps two account requests, one fetching a suggested account and one checking whether an account
 * exists, and reports each outcome as an event. The suggested-account path saves the returned
 * account and password through the account manager before the caller's callback runs. The
 * existence check forwards both success and failure to the caller after reporting.
 */
package com.q1.sdk.mvp.account;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.SdkManager;

public class AccountRemoteImpl implements AccountRemote {
    public void fetchRecommendAccount(final InnerCallback<RegAccountsEntity> callback) {
        RequestHelper.getRecommendAccount(new InnerCallback<RegAccountsEntity>() {
            @Override
            public void onSuccess(RegAccountsEntity regAccountsEntity,
                             String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_RECOMMEND_ACCOUNT_SUC);
                // A null body is still reported as a success, but nothing is saved and the
                // caller's callback is not invoked.
                if (regAccountsEntity == null) {
                    return;
                }
                SdkManager.getAccountManager().saveAccount(regAccountsEntity.getAccount(), regAccountsEntity.getPassword());
                callback.onSuccess(regAccountsEntity, msg);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Failure is only reported; the caller's callback gets no onFailure, so a caller
                // waiting on it is never notified.
                ReportHelper.reportEvent(ReportConstants.REQUEST_RECOMMEND_ACCOUNT_FAILED);
            }
        });
    }

    public void checkAccountExists(String account, final InnerCallback<Boolean> callback) {
        // Only the AES-encrypted account name goes to the request; the report uses the server
        // message and status code.
        RequestHelper.checkAccountExist(AesUtils.encrypt(account), new InnerCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_CHECK_ACCOUNT_EXIST_SUC,
                                ReportHelper.buildParams(msg, 0));
                callback.onSuccess(aBoolean, msg);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ReportHelper.report(ReportConstants.REQUEST_CHECK_ACCOUNT_EXIST_FAILED,
                                ReportHelper.buildParams(error, statusCode));
                callback.onFailure(statusCode, error);
            }
        });
    }
}
