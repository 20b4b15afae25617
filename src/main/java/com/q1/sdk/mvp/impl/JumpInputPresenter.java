/*
 * Presenter for the jump input contract; it adds nothing because that contract declares no
 * methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.JumpInputContract;

public class JumpInputPresenter implements JumpInputContract.Presenter {

}
