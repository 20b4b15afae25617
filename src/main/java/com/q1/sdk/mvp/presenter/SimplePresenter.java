/*
 * Gives views that need the base presenter wiring but no actions of their own an EmptyPresenter as
 * the model, and ignores every event.
 */
package com.q1.sdk.mvp.presenter;

import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.EmptyContract;
import com.q1.sdk.mvp.impl.EmptyPresenter;

public class SimplePresenter extends BaseMvpPresenter implements EmptyContract.View {
    @Override
    protected BasePresenter createModel() {
        return createSimpleModel();
    }

    @Override
    public void onEvent(Object event) {
        // ignore
    }

    protected EmptyContract.Presenter createSimpleModel() {
        return new EmptyPresenter();
    }
}
