/*
 * Presenter for the validate contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.ValidateContract;

public class ValidatePresenter implements ValidateContract.Presenter {

}
