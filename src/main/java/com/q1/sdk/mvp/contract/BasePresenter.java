/*
 * Empty marker type that each contract's Presenter and Model extends.
 */
package com.q1.sdk.mvp.contract;

public interface BasePresenter {
}
