/*
 * Gathers device identifiers and app metadata once, in the constructor, from Q1Utils and
 * Q1MetaUtils. It also derives a host URL and a tracking URL from the login config's domain. Other
 * code then reads these values through the getters. getEnvironment is the exception: it reads the
 * SDK config again on each call. SdkManager's login config must already exist when this object is
 * built, because the constructor dereferences it twice.
 */
package com.q1.sdk.entity;

import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;

public class Q1Configuration {

    public Q1Configuration() {
        mImei = Q1Utils.imei();
        mImeiMd5 = Q1Utils.imeiMD5();
        mUuid = Q1Utils.uuid();
        mPid = Q1MetaUtils.pid();
        mAppId = Q1MetaUtils.appId();
        mRadid = Q1Utils.radid();
        mRsid = Q1Utils.rsid();
        mAppKey = Q1MetaUtils.appKey();
        mOaid = Q1Utils.oaid();
        // Field initializers run before the constructor body, so mThinking already holds its
        // prefix here. For example, a domain value "abc" gives the prefix followed by "abc".
        mThinkUrl = mThinking + SdkManager.getLoginConfig().getDomain();
        mHostUrl = SdkManager.getLoginConfig().getDomain();
    }

    /**
     * 打点的URL
     */
    private String mThinking = "https://data.";
    /**
     * 请求地址
     */
    private String mHostUrl;
    /**
     * 打点地址
     */
    private String mThinkUrl;

    private String mUuid;
    /**
     * 渠道ID
     */
    private String mPid;
    /**
     * 游戏ID
     */
    private String mAppId;
    /**
     * IMEI
     */
    private String mImei;
    /**
     * IMEI MD5
     */
    private String mImeiMd5;
    /**
     * RadId
     */
    private String mRadid;
    /**
     * RsId
     */
    private String mRsid;

    private String mOaid;

    /**
     * 游戏KEY
     */
    private String mAppKey;

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Not cached, so a change to the SDK config's environment shows up on the next call.
     */
    public int getEnvironment() {
        return Q1Sdk.getInstance().getSdkConfig().getEnvironment();
    }

    public String getHostUrl() {
        return mHostUrl;
    }

    public String getImei() {
        return mImei;
    }

    public String getImeiMd5() {
        return mImeiMd5;
    }

    public String getPid() {
        return mPid;
    }

    public String getRadid() {
        return mRadid;
    }

    public String getRsid() {
        return mRsid;
    }

    public String getThinkUrl() {
        return mThinkUrl;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getmOaid() {
        return mOaid;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    /**
     * Changing the host URL later does not rebuild mThinkUrl; after construction the two values
     * are independent.
     */
    public void setHostUrl(String mHostUrl) {
        this.mHostUrl = mHostUrl;
    }

    public void setImei(String mImei) {
        this.mImei = mImei;
    }

    public void setImeiMd5(String mImeiMd5) {
        this.mImeiMd5 = mImeiMd5;
    }

    public void setPid(String mPid) {
        this.mPid = mPid;
    }

    public void setRadid(String mRadid) {
        this.mRadid = mRadid;
    }

    public void setRsid(String mRsid) {
        this.mRsid = mRsid;
    }

    public void setThinkUrl(String mThinkUrl) {
        this.mThinkUrl = mThinkUrl;
    }

    public void setUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public void setmOaid(String mOaid) {
        this.mOaid = mOaid;
    }
}
