/*
 * Presenter for the retrieve contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.RetrieveContract;

public class RetrievePresenter implements RetrieveContract.Presenter{
}
