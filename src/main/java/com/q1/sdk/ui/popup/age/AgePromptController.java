/*
 * Chooses an age-prompt strategy once, from the config's show-moment code, and forwards onLoad,
 * show and hide to it. Code 1 uses AgePromptShower. Code 2 and any unknown code use NoAgePrompt,
 * and an unknown code also logs an error; for example, code 3 logs and never shows a prompt.
 */
package com.q1.sdk.ui.popup.age;

import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;

public class AgePromptController {

    private static final int SHOW_ON_LOAD = 1;
    private static final int SHOW_ON_LAUNCH = 2;

    private final AgePrompt strategy;

    public AgePromptController() {
        int code = SdkManager.getLoginConfig().getConfig().getAgeAppropriateShowMoment();
        switch (code) {
            case SHOW_ON_LOAD:
                strategy = new AgePromptShower();
                break;
            case SHOW_ON_LAUNCH:
                strategy = new NoAgePrompt();
                break;
            default:
                Q1LogUtils.e("适龄配置未知错误，code:" + code);
                strategy = new NoAgePrompt();
                break;
        }
    }

    public void onLoad() {
        strategy.onLoad();
    }

    public void show() {
        strategy.show();
    }

    public void hide() {
        strategy.hide();
    }
}
