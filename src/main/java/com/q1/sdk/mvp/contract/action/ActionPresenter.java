package com.q1.sdk.mvp.contract.action;

import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.presenter.account.TipContract;

/**
 * Presenter for action-driven screens. Every call returns void, so results must reach the view by
 * another path.
 */
public interface ActionPresenter extends BasePresenter {

    void  login(String account, String pwd, boolean onlyCode);

    void  resetPassword(String accountId, String pwd, int resetType, int regType);

    void  getCaptcha(String accountId, TipContract.TipMode mode);

    void  init();

    void submitAccount(String account, String  areaCode);

    void checkAccount(String account, String areaCode);

    void verifyAccount(String account, String code);

    void register(String account, String pwd);
}
