/*
 * Tracks whether a red-packet activity runs for the current role and server, and sets the float
 * ball to match. init asks the server whether the activity exists, and the answer arrives through
 * onFailure: error code 1073 marks it open, sets the red-packet icon and scale, notifies the
 * callback and fetches the packet details. Any other code marks it closed and restores the
 * configured icon. queryRedPacket records the float button percentage that getCount returns, and
 * getManager combines the state with the flag from setEnabled to yield GAME_RED.
 */
package com.q1.sdk.service.impl;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.callback.StateCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.redpacket.RedPacketEntity;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.report.GameDataManager;
import com.q1.sdk.service.RedPacketService;
import com.q1.sdk.service.state.ActivityState;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.manager.SdkManager;

/**
 * 作 用 ：红包活动接口实现类 <br>
 */
public class RedPacketServiceImpl implements RedPacketService {

    /**
     * Set by setEnabled; it only changes getManager's result while the state is OPEN.
     */
    private boolean gameRedEnabled;
    /**
     * Stays UNKNOWN until an init reply arrives.
     */
    private ActivityState state = ActivityState.UNKNOWN;
    /**
     * Returned by getCount until the first successful query replaces it.
     */
    private int floatBtnPercentage = 100;

    @Override
    public void queryRedPacket(final InnerCallback<RedPacketEntity> innerCallback, boolean useCache) {
        RequestHelper.requestRedPacket(GameDataManager.getInstance().getRoleId(), GameDataManager.getInstance().getServerId(), useCache, new InnerCallback<RedPacketEntity>() {
                    @Override
                    public void onSuccess(RedPacketEntity redPacketEntity, String jsonData) {
                        if (innerCallback != null) {
                            innerCallback.onSuccess(redPacketEntity, jsonData);
                        }
                        // Updated after the caller is notified, so inside the caller's onSuccess
                        // getCount still returns the previous value.
                        floatBtnPercentage = redPacketEntity.getFloatBtnPercentage();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // The failure is reported and shown as a toast before being forwarded; the
                        // stored percentage is left unchanged.
                        ReportHelper.report(ReportConstants.REQUEST_REDPACKET_MAIN_FAILED, ReportHelper.buildErrorParams(message, errorCode));
                        Q1ToastUtils.showTips(message);

                        if (innerCallback != null) {
                            innerCallback.onFailure(errorCode, message);
                        }
                    }
                });
    }

    @Override
    public void init(final StateCallback<String> finishCallback) {
        int serverId = GameDataManager.getInstance().getServerId();
        // Without a positive server id and a non-empty role id no request is made, the state is
        // left as it was, and finishCallback is never called.
        if (serverId <= 0 || TextUtils.isEmpty(GameDataManager.getInstance().getRoleId())) {
            return;
        }

        RequestHelper.checkRedPacketExist(serverId, new InnerCallback<String>() {
            // A success reply changes neither the state nor the callback; only onFailure decides
            // the outcome.
            @Override
            public void onSuccess(String s, String s1) {
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Q1LogUtils.d("红包活动已开启");
                String msgTip = "";
                if (message != null) {
                    msgTip = message;
                }

                // Any other error code, including a null message, takes the closed branch below.
                if (errorCode==1073) {        // 红包活动存在
                    state = ActivityState.OPEN;
                    ReportHelper.report(ReportConstants.REQUEST_REDPACKET_EXIST_SUC, ReportParamsBuilder.build(ReportConstants.MSG, msgTip));

                    SdkManager.getFloatBallService().setIcon(R.mipmap.redpacket_icon);
                    SdkManager.getFloatBallService().setScale(0.5f, 1.0f);

                    finishCallback.onTrue(msgTip);
                    // With a null callback and no cache, this query only refreshes the stored
                    // percentage.
                    queryRedPacket(null, false);
                } else {
                    Q1LogUtils.d("红包活动暂未开启");
                    ReportHelper.report(ReportConstants.REQUEST_REDPACKET_EXIST_FAILED, ReportHelper.buildErrorParams(msgTip, errorCode));

                    SdkManager.getFloatBallService().setIcon(SdkManager.getLoginConfig().getFloatIcon());
                    SdkManager.getFloatBallService().setScale(0.65f, 0.7f);
                    finishCallback.onFalse(msgTip);
                    // The state is set after the callback, so inside onFalse getManager still
                    // returns the previous state.
                    state = ActivityState.CLOSE;
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.gameRedEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return state == ActivityState.OPEN;
    }

    @Override
    public ActivityState getManager() {

        if (isEnabled()) {
            // isEnabled has already proven the state is OPEN, so GAME_RED is returned only when
            // setEnabled(true) was called.
            if (ActivityState.OPEN.equals(state) && gameRedEnabled){
                return ActivityState.GAME_RED;
            }

        }
        // Otherwise the raw state is returned: UNKNOWN, CLOSE, or OPEN when the game flag is off.
        return state;
    }

    @Override
    public void clear() {
        // Reruns init and refreshes the float ball only when the activity is open; in the closed
        // case init already resets the icon and scale.
        init(new StateCallback<String>() {
            @Override
            public void onTrue(String s) {
                SdkManager.getFloatBallService().refresh();
            }

            @Override
            public void onFalse(String s) {

            }
        });
    }

    @Override
    public int getCount() {
        return floatBtnPercentage;
    }
}
