package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.ResetPwdContract;

/**
 * The reset-password model is the same empty presenter, seen through ResetPwdContract.Model.
 */
public class ResetPwdModel extends ResetPwdPresenter implements ResetPwdContract.Model {
}
