/*
 * Declares the hooks that each page-source strategy supplies: its source, the setup of the
 * next-time, skip and switch links with their click actions, and what happens on show, close,
 * result and a finished upgrade.
 */
package com.q1.sdk.mvp.ui.visitor.strategy;

import android.widget.TextView;

import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.mvp.ui.visitor.PageFrom;

public interface VisitorStrategy {
    PageFrom getPageFrom();
    void onShow(TextView textView);
    void showResult(UserInfo mUserInfo);
    void onClose();
    void setupNextTimeView(TextView textView);
    void finishUpgrade(UserInfo mUserInfo);
    void onNextTime();
    void setupSkipView(TextView textView);
    void onSkip();
    void setupSwitchView(TextView textView);
    void onSwitch();
}
