/*
 * Answers the account screen's query by asking the account manager for its latest account on each
 * call.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.contract.AccountContract;

public class AccountPresenterImpl implements AccountContract.Presenter {
    @Override
    public  AccountInfo.Account getAccount() {
        return SdkManager.getAccountManager().getLatestAccount();
    }
}
