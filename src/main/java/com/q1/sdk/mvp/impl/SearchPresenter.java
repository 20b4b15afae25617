/*
 * Searches accounts by ID card: it encrypts the ID card and queries
 * RequestHelper.searchAccountsByIdCard. It reports success with code 0 or failure with the
 * server's code, then hands the list or the error to the caller.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.helper.AesUtils;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.mvp.contract.SearchContract;

import java.util.List;

public class SearchPresenter implements SearchContract.Presenter{

    /**
     * The parameter named userName holds the ID card number that the contract calls idcard, and it
     * is encrypted before sending.
     */
    @Override
    public void searchLocalLoginByIdCard(String userName, final InnerCallback<List<RetrieveAccountEntity>> callback) {
        RequestHelper.searchAccountsByIdCard(AesUtils.encrypt(userName), new InnerCallback<List<RetrieveAccountEntity>>() {
            @Override
            public void onSuccess(List<RetrieveAccountEntity> value, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_SEARCH_LOCAL_LOGIN_WITH_IDCAD_SUC,
                        ReportHelper.buildParams(msg, 0));
                callback.onSuccess(value, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.report(ReportConstants.REQUEST_SEARCH_LOCAL_LOGIN_WITH_IDCAD_FAILED,
                        ReportHelper.buildParams(msg, code));
                callback.onFailure(code, msg);
            }
        });
    }
}
