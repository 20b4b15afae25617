/*
 * Presenter for the jump view contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.JumpViewContract;

public class JumpPresenter implements JumpViewContract.Presenter {


}
