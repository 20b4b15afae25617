package com.q1.sdk.mvp.contract;

/**
 * Root of every View2. K is the presenter type the view receives through setPresenter.
 */
public interface BaseView<K> {
    /**
     设置Presenter
     */
    void setPresenter(K presenter);
}
