/*
 * Presenter for the phone binding contract; it adds nothing because that contract declares no
 * methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.AuthContract;

public class AuthViewPresenter implements AuthContract.Presenter {




}
