package com.q1.sdk.service;

import com.q1.sdk.entity.AccountInfo;

/**
 * Storage of the account history in the app's private files (implemented by AccountServiceImpl).
 */
public interface AccountService {
    AccountInfo loadAccount();

    void saveAccount(AccountInfo account);
}
