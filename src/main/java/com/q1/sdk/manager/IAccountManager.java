/*
 * Contract for the accounts remembered on this device, read as one AccountInfo that holds
 * AccountInfo.Account entries. SdkManager.getAccountManager builds a single AccountManager and
 * every caller shares it. Writes go through the saveAccount and saveLoginType overloads; readers
 * get sorted, filtered or latest views of the same accounts.
 */
package com.q1.sdk.manager;

import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.HistoryAccountEntity;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.entity.UserInfo;

import java.util.List;

/**
 * The accounts logged in on this device (implemented by auth.AccountManager).
 */
public interface IAccountManager {
    AccountInfo getCachedAccountInfo();

    AccountInfo getOrLoadAccountInfo();

    AccountInfo.Account findAccount(String username);

    List<AccountInfo.Account> getAccountsWithPassword();

    List<RetrieveAccountEntity> sortByLastLogin(List<RetrieveAccountEntity> retrieveAccountEntityList);

    void removeAccount(AccountInfo.Account account);

    void saveAccountFile(AccountInfo accountInfo);

    void updateAccountInfo(UserInfo userInfo);

    void saveLoginType(String userName, String password, int loginType, UserInfo userInfo);

    /**
     * Unlike the two-argument overload below, this one also records a time, a log-in type and the
     * UserInfo returned by the server.
     */
    void saveAccount(String userName, String password, long time, int loginType, UserInfo userInfo);

    /** Keeps the recommended account, not registered yet, that the account page offers (q1_reg_*). */
    void saveAccount(String userName, String password);

    List<AccountInfo.Account> getSortedAccountList();

    AccountInfo.Account getLatestAccount();

    AccountInfo loadAccountInfo();

    List<RetrieveAccountEntity> getRetrieveAccounts();

    List<AccountInfo.Account> getLoginAccounts();

    AccountInfo.Account getLoginLatestAccount();

    List<HistoryAccountEntity> getHistoryAccounts();
}
