/*
 * Account action presenter covering login by type or account, registration, upgrade registration
 * and password change; checkAccountExist shows its result in the given TipContract.TipMode.
 */
package com.q1.sdk.mvp.contract.action;

import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.presenter.account.TipContract;

public interface ActionPresenter extends BasePresenter {

    void  changePassword(String username, String password, boolean showResult);

    void  loginWithType(String account, String pwd, int loginType, int defaultResId);

    void  checkAccountExist(String account, TipContract.TipMode tipMode);

    void  initAccountInput();

    void loginByAccount(String account, String  password);

    void registerAccount(String account, String password);

    void upgradeRegister(String account, String passWord);

    void upgradeRegisterSilently(String account, String passWord);
}
