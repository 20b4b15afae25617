/*
 * A plain data holder with public fields, so code can read or overwrite any setting directly as
 * well as through the few getters. A switch left unset stays 0, which means off, and a string
 * setting stays null. toString prints only four settings, so a logged config shows nothing of the
 * rest.
 */
package com.q1.sdk.entity;

import java.util.List;

/**
 * The app settings the server sends (appsetting). The field names are the JSON keys, and a game
 * reads any of them by name through Q1PlatformSDK.getConfigValueForKey. Switches are 1 for on.
 * LoginConfig gives one getter per setting.
 */
public class ConfigEntity {
    /**
     * isCheckUpdate, internalTest, isUserCenterFeature and floatBtnSchemeId also have getters
     * further down.
     */
    public int isCheckUpdate;
    public int internalTest;
    public int isUserCenterFeature;
    public String floatBtnSchemeId;
    public String floatIcon;
    /**
     * A double, unlike the int switches, so fractional values are kept.
     */
    public double floatPercentage;
    public String jumpUrl;
    public int webView;

    public int defaultLoginType;
    public int loginMode;
    public int registerMode;
    public int noUiLogin;
    public int accountLogin;
    public int phoneLogin;
    public int oneKeyLogin;
    public int guestLogin;
    public int wechatLogin;
    public int qqLogin;
    public int wechatButton;
    public int qqButton;
    public int appleLogin;
    public int singleAccountLogin;
    public int noAggregateLogin;
    public int secondPhonePage;
    public int secondAccountPage;
    public int secondThirdPage;
    public int secondOtherPage;
    public int forbidSimulatorLogin;
    public int forbidSimulatorRegister;

    public int bindPhone;
    /**
     * A count compared against, not an on/off switch, so the 1-for-on rule does not apply.
     */
    public int bindPhoneThreshold;
    public int setPasswordMode;
    public int authentication;
    public int authMode;
    public int authReward;
    /**
     * The only list-valued setting, and null when unset, so a reader must check it before
     * iterating.
     */
    public List<AuthEntity.AuthBean> authRewardList;
    public int authTip;
    public String updateTip;
    public int addiction;
    public int visitorLoginHint;
    public int accountUpgrade;
    public int upgradeRequired;

    public int visitorPaySwitch;
    public int realNamePaySwitch;
    public int payMode;

    public int agreement;
    public int privacyCheck;
    public int privacyTip;
    public String extraTip;
    public int childPolicy;
    public int permissionDetail;
    public String userAgreementUrl;
    public String privacyPolicyUrl;
    public String childPrivacyUrl;
    public String privacySummaryUrl;
    public String thirdPartyShareListUrl;
    public String personalInfoListUrl;
    public String productName;
    public String webBaseUrl;
    public String revokeUrlPath;
    public String userSettingUrl;
    public String logoUrl;
    public String helpMessage;

    /**
     * Of this group, only ageAppropriateShowMoment has a getter.
     */
    public int ageAppropriate;
    public int ageAppropriateLevel;
    public int ageAppropriatePosition;
    public String ageAppropriateUrl;
    public int ageAppropriateShowMoment;
    public int logoffBtnShow;
    public int agreementBtnShow;

    public int closeButton;
    public int otherLoginClosable;
    public int switchAccount;
    public int accountRecommend;
    public int btnTextUpdate;
    public int captchaGo;
    public int randomPassword;
    public int vipOpen;

    public String domain;
    public String logDomain;
    public String extParams;
    public String accountFilePrefix;
    public String uuidBlackList;

    /**
     * The getters cover only five fields; every other setting is read through its public field.
     */
    public int getIsCheckUpdate() {
        return isCheckUpdate;
    }

    public int getInternalTest() {
        return internalTest;
    }

    public int getIsUserCenterFeature() {
        return isUserCenterFeature;
    }

    public String getFloatBtnSchemeId() {
        return floatBtnSchemeId;
    }

    public int getAgeAppropriateShowMoment() {
        return ageAppropriateShowMoment;
    }

    /**
     * Only isCheckUpdate, internalTest, defaultLoginType and isUserCenterFeature appear here.
     */
    @Override
    public String toString() {
        return "ConfigEntity{isCheckUpdate=" + isCheckUpdate + ", internalTest=" + internalTest
                + ", defaultLoginType=" + defaultLoginType + ", isUserCenterFeature=" + isUserCenterFeature + "}";
    }
}
