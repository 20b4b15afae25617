/*
 * Presenter for the toggle contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.ToggleContract;

public class ToggleViewPresenter implements ToggleContract.Presenter {



}
