package com.q1.sdk.auth;

import android.app.Application;

import com.q1.sdk.entity.AdParams;

import java.util.Random;

/**
 * One ad SDK behind Advertiser: it is initialised after the privacy policy is agreed, then gets
 * the game's events.
 */
public abstract class ThirdSdkAdapter {

    private final Random random = new Random();

    public abstract void preInit(Application application);

    public abstract void init(Application application);

    public abstract void onPageResume();

    public abstract void onPagePause();

    public abstract void purchase(AdParams params);

    public abstract void register(AdParams params);

    public abstract void createRole(AdParams params);

    public abstract void levelUp(AdParams params);

    public abstract void onAdEventB(AdParams params);

    public abstract void onAdEventC();

    public abstract void onAdEventD();

    public abstract void onAdEventE();

    public abstract void onAdEventF();

    /**
     * The amount passed on to the ad SDK: a random amount above 0 and up to payNum, in cents; -1
     * when there is nothing paid to pass on.
     */
    protected double getRandomPurchase(double payNum) {
        if (payNum <= 0) {
            return -1;
        }
        return Math.max(0.01, Math.ceil(payNum * random.nextDouble() * 100) / 100);
    }
}
