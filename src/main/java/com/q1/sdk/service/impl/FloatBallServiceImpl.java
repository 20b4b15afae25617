/*
 * Implements AmountService by reading the login config from SdkManager, the cached user-center
 * menu in MenuEntryStore and the red-packet service from ServiceManager. isReady gates
 * queryAmount: the menu is requested only when the config is loaded, the user-center feature flag
 * is 1, a jump URL or scheme id is set and the user center is enabled. A successful request caches
 * the menu for later reads and reports true; every other path reports false with an empty string.
 * convertAmount then picks a percentage by key, and getScale adds up flags for the enabled
 * features.
 */
package com.q1.sdk.service.impl;

import android.text.TextUtils;

import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.callback.StateCallback;
import com.q1.sdk.data.MenuEntryStore;
import com.q1.sdk.entity.UserCenterMenuEntity;
import com.q1.sdk.helper.RequestHelper;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.service.AmountService;
import com.q1.sdk.service.ServiceManager;
import com.q1.sdk.service.state.ActivityState;
import com.q1.sdk.utils.Q1LogUtils;

public class FloatBallServiceImpl implements AmountService {

    // 是否已配置了悬浮球方案或跳转地址
    private boolean isSchemeConfigured(LoginConfig configManager) {
        // True if either the jump URL or the float button scheme id is non-empty; getConfig() must
        // be non-null, which isReady checks before calling this.
        return !TextUtils.isEmpty(configManager.getJumpUrl())
                || !TextUtils.isEmpty(configManager.getConfig().getFloatBtnSchemeId())
                ;
    }

    private LoginConfig getConfigManager() {
        return SdkManager.getLoginConfig();
    }

    @Override
    public double convertAmount(int key) {
        // The cases match sums getScale can return: 1 and 5 carry the webview flag without the
        // user-center flag, 2 and 6 the reverse, and 4 is red packet alone; 3 and 7 fall to the
        // default 80.
        switch (key) {
            case 1:
            case 5:
                // With no login config the fallback is 80, the same value as the default case.
                return getConfigManager() == null ? 80 : getConfigManager().getFloatPercentage();

            case 2:
            case 6:
                // A menu cached by a successful queryAmount wins; before that the red-packet
                // service's count is used instead.
                if (MenuEntryStore.userCenterMenu != null) {
                    return MenuEntryStore.userCenterMenu.getPercentage();
                } else {
                    return ServiceManager.getRedPacketService().getCount();
                }

            case 4:
                return ServiceManager.getRedPacketService().getCount();

            default:
                return 80;
        }
    }

    @Override
    public void queryAmount(final StateCallback<String> listener) {
        // Until the config is fetched isReady is false, and no menu is asked for.
        if (isReady() && getConfigManager().isUserCenterEnabled()) {
            final InnerCallback simpleInnerCallback = new InnerCallback<UserCenterMenuEntity>() {
                @Override
                public void onSuccess(UserCenterMenuEntity menuEntity, String message) {
                    handleResult(menuEntity, message);
                }

                // A successful request that returns a null entity counts as failure, and any menu
                // cached earlier is kept.
                private void handleResult(UserCenterMenuEntity menuEntity, String desc) {
                    if (menuEntity != null) {
                        // Overwriting the shared static menu makes convertAmount keys 2 and 6 use
                        // its percentage from then on.
                        MenuEntryStore.userCenterMenu = menuEntity;
                        if (listener != null) {
                            listener.onTrue("");
                        }
                    }else {
                        if (listener != null) {
                            listener.onFalse("");
                        }
                    }
                }
                @Override
                public void onFailure(int errorCode, String message) {
                    if (listener != null) {
                        listener.onFalse("");
                    }
                }
            };
            RequestHelper.requestUserCenterMenu(simpleInnerCallback, false);
        } else {
            Q1LogUtils.d("不需请求获取悬浮球方案");
            if (listener != null) {
                listener.onFalse("");
            }
        }
    }

    @Override
    public boolean isReady() {
        LoginConfig configManager = getConfigManager();
        if (configManager.getConfig() == null) {
            Q1LogUtils.i("configManager is null.");
            return false;
        }

        // 如果配置开启，且配置了跳转方案或跳转地址
        return configManager.getConfig().getIsUserCenterFeature() == 1
                && isSchemeConfigured(configManager);
    }

    @Override
    public int getScale() {
        String config = SdkManager.getLoginConfig().getJumpUrl();
        ActivityState state = ServiceManager.getRedPacketService().getManager();
        // GAME_RED returns 4 at once, skipping the webview and user-center flags, so convertAmount
        // takes the red-packet count.
        if (state == ActivityState.GAME_RED) {
            return 4;
        }

        boolean hasWebview = getConfigManager().isWebViewEnabled() && !TextUtils.isEmpty(config);
        boolean hasUc = getConfigManager().isUserCenterEnabled();

        // Flags add up as webview 1, user center 2, open red packet 4; for example webview plus
        // OPEN gives 1 + 4 = 5, which convertAmount maps to the float percentage.
        int result = 0;

        if (hasWebview) {
            result += 1;
        }
        if (hasUc) {
            result += 2;
        }


        if (state == ActivityState.OPEN) {
            result += 4;
        }

        return result;
    }
}
