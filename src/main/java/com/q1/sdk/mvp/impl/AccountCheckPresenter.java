/*
 * Presenter for the account check contract; it adds nothing because that contract declares no
 * methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.AccountCheckContract;

public class AccountCheckPresenter implements AccountCheckContract.Presenter {


}
