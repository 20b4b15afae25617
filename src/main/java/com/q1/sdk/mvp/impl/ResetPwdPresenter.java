/*
 * Presenter for the reset-password contract; it adds nothing because its Presenter declares no
 * methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.ResetPwdContract;

public class ResetPwdPresenter implements ResetPwdContract.Presenter {

}
