/*
 * Presenter for the empty contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.EmptyContract;

public class EmptyPresenter implements EmptyContract.Presenter {
}
