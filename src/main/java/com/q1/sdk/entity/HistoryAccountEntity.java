/*
 * Pairs an account taken from login history with the SlideView row that displays it, so a list
 * item can reach both; this is a plain holder with no logic.
 */
package com.q1.sdk.entity;

import com.q1.sdk.widget.slidinglist.SlideView;

/**
 * 历史记录过来的帐号和滑动条
 */
public class HistoryAccountEntity {

    public AccountInfo.Account getHistoryAccount() {
        return historyAccount;
    }

    public SlideView getSlideView() {
        return slideView;
    }

    public void setHistoryAccount(AccountInfo.Account historyAccount) {
        this.historyAccount = historyAccount;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    /**
     * Public, so callers can assign it directly without the setter.
     */
    public AccountInfo.Account historyAccount;

    private SlideView slideView;
}
