/*
 * Presenter for the switch contract; it adds nothing because that contract declares no methods.
 */
package com.q1.sdk.mvp.impl;

import com.q1.sdk.mvp.contract.SwitchContract;

public class SwitchPresenter implements SwitchContract.Presenter {
}
