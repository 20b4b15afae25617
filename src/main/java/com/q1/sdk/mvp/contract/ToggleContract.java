package com.q1.sdk.mvp.contract;

/**
 * Toggle view contract with four setters for open state. ToggleViewPresenter implements the empty
 * presenter.
 */
public interface ToggleContract {
    interface Presenter extends BasePresenter {

    }

    interface View2<K> extends BaseView<K>{
        void setOpen(boolean isOpen);

        void updateOpen(boolean isOpen);

        void setOpenValue(boolean isOpen, int val);

        void refreshOpen(boolean isOpen);
    }
}
