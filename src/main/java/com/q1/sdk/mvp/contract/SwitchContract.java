package com.q1.sdk.mvp.contract;

/**
 * Switch contract. Each third-party login needs the agreement box checked.
 */
public interface SwitchContract {
    interface Presenter extends BasePresenter{

    }

    interface View<K> extends BaseView<K>{
        void onAgreementChecked(boolean checkIsSelected);

        void confirmAgreement(boolean checkIsSelected);
    }
}
