/*
 * Presenter for the phone check contract; it adds nothing because that contract declares no
 * methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.CheckContract;

public class CheckPresenter implements CheckContract.Presenter {

}
