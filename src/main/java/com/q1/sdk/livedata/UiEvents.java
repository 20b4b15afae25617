/*
 * Groups enums whose constants name UI actions for a receiving view, such as updateTipTv or
 * autoFillAccount. Several enums reuse the same constant names, and because each enum is a
 * separate type, a receiver tells events apart by enum class as well as by constant. The
 * EmptyEvent enums declare no constants.
 */
package com.q1.sdk.livedata;

public class UiEvents {

    /**
     * 空事件
     */
    public enum EmptyEventE {
    }

    /**
     * 空事件
     */
    public enum EmptyEventN {
    }

    /**
     * 空事件
     */
    public enum EmptyEventK {
    }

    /**
     * 空事件
     */
    public enum EmptyEventP {
    }

    /**
     * 空事件
     */
    public enum EmptyEventQ {
    }

    public enum InitConfigEvent {
        initConfigView;
    }

    public enum AccountFillEvent {
        autoFillAccount;
    }

    public enum LoginEvent {
        updateTipTv,
        loginBtnTvUpdate,
        setPasswordEditToggle,
        getAccountRecommend, autoFillAccount;
    }

    public enum LoginHelpEvent {
        autoFillAccount,
        loginBtnTvUpdate,
        historyAccountHelp;
    }

    //tip事件
    public enum TipMessageEvent {
        showTipMessage;
    }

    public enum TipOnlyEvent {
        updateTipTv;
    }

    public enum TipUpdateEvent {
        updateTipTv;
    }

    public enum TipHintEvent {
        updateTipTv;
    }
    public enum TipFieldEvent {
        updateTipTv;
    }

    public enum SendTipEvent {
        updateTipTv, updateTipTvSend;
    }

    public enum CountDownEvent {
        updateTipTv, updateTipTvSend, startCountDown, showGoTextView;
    }

    public enum InitViewEvent {
        initConfigView;
    }
}
