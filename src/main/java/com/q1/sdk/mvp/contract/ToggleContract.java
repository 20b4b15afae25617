package com.q1.sdk.mvp.contract;

/**
 * Login entry contract with one action per login type. ToggleViewPresenter implements the empty
 * presenter.
 */
public interface ToggleContract {
    interface Model extends BasePresenter {

    }

    interface Presenter extends Model {
    }

    interface View<K> extends BaseView<K>{
        void onPrimaryAgree(boolean b);

        void onSecondaryAgree(boolean b);

        void accountLogin(boolean b, int type);

        void onTertiaryAgree(boolean b);
    }
}
