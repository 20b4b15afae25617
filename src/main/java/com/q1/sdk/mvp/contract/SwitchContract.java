package com.q1.sdk.mvp.contract;

/**
 * Switch contract. The enabled and checked states are set independently on the view.
 */
public interface SwitchContract {
    interface Presenter extends BasePresenter{

    }

    interface View2<K> extends BaseView<K>{
        void setEnabled(boolean enabled);

        void setChecked(boolean checked);
    }
}
