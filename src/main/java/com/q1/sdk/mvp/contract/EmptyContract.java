/*
 * Contract whose presenter and view declare nothing beyond their base types.
 */
package com.q1.sdk.mvp.contract;

public interface EmptyContract {
    interface Presenter extends BasePresenter {
    }

    interface View<K> extends BaseView<K>{
    }
}
