/*
 * Base for presenters. It builds the subclass's model at construction, exposes a loadingState live
 * value, and pushes tip messages onto the shared event that BaseMvpDialog observes and shows as a
 * toast.
 */
package com.q1.sdk.mvp.base;

import com.q1.common.androidx.lifecycle.MutableLiveData;
import com.q1.sdk.livedata.EventBus;
import com.q1.sdk.livedata.UiEvents;
import com.q1.sdk.mvp.contract.BasePresenter;

/**
 * MVP模式中 "Presenter" 部分的基类，用来处理相关的业务逻辑，与 {@link BaseMvpDialog} 形成双向的绑定
 */

public abstract  class BaseMvpPresenter<T extends BasePresenter> {

    /**
     * 数据相关的类，如登录,注册实体,与服务器交互的类等
     */
    protected T model;

    /**
     * 加载中标识
     */
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    public BaseMvpPresenter() {
        // Called from the base constructor, so createModel must not rely on subclass fields.
        model = createModel();
    }

    protected abstract T createModel();

    /**
     * 显示Toast或其他tips的方法
     */
    public  void showTip(String msg){
        EventBus.getInstance().getEvent(UiEvents.TipMessageEvent.showTipMessage,
                String.class).setValue(msg);
    }
}
