/*
 * Looks up accounts by ID card number. searchAccount validates the number, checks the network and
 * asks the SearchContract model for locally logged-in accounts; the callback then leads to
 * showAccountList or showError. Every tip goes to the TipUpdateEvent text on the EventBus rather
 * than through showTip. A result that is not an empty list opens the query-result screen through
 * the navigator.
 */
package com.q1.sdk.mvp.presenter;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.helper.NetworkHelper;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.mvp.base.BaseMvpPresenter;
import com.q1.sdk.mvp.contract.BasePresenter;
import com.q1.sdk.mvp.contract.SearchContract;
import com.q1.sdk.mvp.impl.SearchPresenter;
import com.q1.sdk.mvp.ui.retrieveaccount.RetrieveSource;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.List;

public class RetrieveByIdPresenter extends BaseMvpPresenter implements SearchContract.View {

    /**
     * Posts the query-ID tip itself when isIDNumber rejects the input, so callers only need to
     * return.
     */
    private boolean validateIdNumber(String idNumber) {
        if (!MatcherUtils.isIDNumber(idNumber)) {
            EventBus.getInstance().getLiveData(UiEvents.TipUpdateEvent.updateTipTv, String.class).setValue(ResUtils.getString(R.string.q1_query_id_number));
            return false;
        }
        return true;
    }

    @Override
    protected BasePresenter createModel() {
        return createContractModel();
    }

    @Override
    public void onEvent(Object result) {
    }

    @Override
    public void searchAccount(String idNumber) {
        // An empty number gets its own enter-ID tip before the format check runs.
        if (TextUtils.isEmpty(idNumber)) {
            EventBus.getInstance().getLiveData(UiEvents.TipUpdateEvent.updateTipTv, String.class).setValue(ResUtils.getString(R.string.q1_enter_id_card));
            return;
        }
        if (!validateIdNumber(idNumber)) {
            return;
        }
        if (!NetworkHelper.ensureNetwork()) {
            return;
        }
        ((SearchContract.Model) model).searchLocalLoginByIdCard(idNumber, new InnerCallback() {
            public void onListResult(List<RetrieveAccountEntity> list, String message) {
                RetrieveByIdPresenter.this.showAccountList(list);
            }

            @Override
            public void onFailure(int code, String message) {
                RetrieveByIdPresenter.this.showError(message);
            }

            // The success result is cast to a raw List and sent through onListResult, so a
            // non-List result throws ClassCastException.
            @Override
            public void onSuccess(Object result, String message) {
                onListResult((List) result, message);
            }
        });
    }

    @Override
    public void showAccountList(List accountList) {
        // Only a non-null empty list shows the no-account tip; a null list takes the else branch
        // and is set on the builder as null. Example: an empty list posts the tip, while a
        // two-entry list opens the result screen with both entries.
        if (accountList != null && accountList.size() == 0) {
            EventBus.getInstance().getLiveData(UiEvents.TipUpdateEvent.updateTipTv, String.class).setValue(ResUtils.getString(R.string.q1_query_not_account));
        } else {
            JumpBuilder builder = new JumpBuilder();
            builder.setAccountList(accountList);
            // The source passed is RETRIEVE_FROM_LOCAL_HTTP for every list shown from here.
            SdkManager.getNavigator().showQueryAccountResult(RetrieveSource.RETRIEVE_FROM_LOCAL_HTTP, builder);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // The failure message is posted unchanged to the same tip text used by validation.
        EventBus.getInstance().getLiveData(UiEvents.TipUpdateEvent.updateTipTv, String.class).setValue(errorMsg);
    }

    protected SearchContract.Model createContractModel() {
        return new SearchPresenter();
    }

}
