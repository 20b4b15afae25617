/*
 * Presenter for the password contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.PasswordContract;

public class PasswordContractPresenter implements PasswordContract.Presenter {

}
