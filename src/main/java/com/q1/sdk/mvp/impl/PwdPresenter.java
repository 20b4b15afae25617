/*
 * Presenter for the reset contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.ResetContract;

public class PwdPresenter implements ResetContract.Presenter {
}
