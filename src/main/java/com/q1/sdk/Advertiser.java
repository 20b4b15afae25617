/*
 * Eagerly built singleton holding a fixed list of ad SDK adapters, filled once in the constructor.
 * initChannel and each event method loop over the list in insertion order and pass the same
 * argument to every adapter.
 */
package com.q1.sdk;

import android.app.Application;

import com.q1.sdk.auth.KuaishouAdapter;
import com.q1.sdk.auth.ThirdSdkAdapter;
import com.q1.sdk.entity.AdParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 把游戏事件转发给接入的广告 SDK 适配器。
 */
public class Advertiser {

    private static final Advertiser INSTANCE = new Advertiser();

    private final List<ThirdSdkAdapter> adapters = new ArrayList<>();

    private Advertiser() {
        adapters.add(new KuaishouAdapter());
    }

    public static Advertiser getInstance() {
        return INSTANCE;
    }

    /**
     * 用户同意隐私政策后初始化各广告 SDK。
     */
    public void initChannel(Application application) {
        // An adapter that throws ends the loop, so the adapters after it never get the call.
        for (ThirdSdkAdapter adapter : adapters) {
            adapter.init(application);
        }
    }

    public void createRole(AdParams params) {
        for (ThirdSdkAdapter adapter : adapters) {
            adapter.createRole(params);
        }
    }

    public void levelUp(AdParams params) {
        for (ThirdSdkAdapter adapter : adapters) {
            adapter.levelUp(params);
        }
    }
}
