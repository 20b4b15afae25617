/*
 * Presenter for the register contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.RegisterContract;

public class RegisterPresenter implements RegisterContract.Presenter{

}
