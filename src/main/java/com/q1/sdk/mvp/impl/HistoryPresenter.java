/*
 * Presenter for the history contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.HistoryContract;

public class HistoryPresenter implements HistoryContract.Presenter {

}
