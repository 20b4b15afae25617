/*
 * Typed getters over the app settings that ConfigHelper fetched. Each getter reads the config
 * again on every call through c(), so a newly fetched config takes effect at once and nothing here
 * needs resetting. Integer flags become booleans by comparing with 1. Persistence through
 * saveConfig and loadConfig is separate, and loading does not feed ConfigHelper. VIP values come
 * from whatever setVipConfig last stored, not from the config.
 */
package com.q1.sdk.manager;

import com.q1.common.util.GsonUtils;
import com.q1.common.util.SpUtils;
import com.q1.sdk.entity.AuthEntity;
import com.q1.sdk.entity.ConfigEntity;
import com.q1.sdk.entity.VipEntity;
import com.q1.sdk.helper.ConfigHelper;
import com.q1.sdk.utils.Q1SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One getter per app setting, read from the config ConfigHelper fetched. Until it answers every
 * switch reads off, every number 0 and every text null. Also keeps the fetched config on disk and
 * the VIP contact the user centre asked for.
 */
public class LoginConfig {
    /**
     * An empty config used in place of null, so its primitive fields read 0 (every switch off) and
     * its object fields read null.
     */
    private static final ConfigEntity NONE = new ConfigEntity();
    /**
     * Starts as an empty bean, so the VIP getters return false, 0 or null until setVipConfig runs.
     */
    private VipEntity.ResultBean vip = new VipEntity.ResultBean();

    /**
     * ConfigHelper is asked each time rather than cached here, so the first getter call after a
     * fetch already sees the new values.
     */
    private ConfigEntity c() {
        ConfigEntity config = ConfigHelper.getConfig();
        return config != null ? config : NONE;
    }

    /** The fetched config, or null before it answers. */
    public ConfigEntity getConfig() {
        // Unlike c(), this passes null through, so callers must check for it.
        return ConfigHelper.getConfig();
    }

    public void saveConfig(ConfigEntity config) {
        // Gson serialises the whole config into one shared-preference string under "q1_config",
        // the key that loadConfig reads back.
        SpUtils.putString("q1_config", GsonUtils.toJson(config));
    }

    /** The config saved by the last fetch, or null. */
    public ConfigEntity loadConfig() {
        // The result is only returned; ConfigHelper is not told, so every getter here keeps
        // reading the fetched config, not this one.
        return GsonUtils.toBean(SpUtils.getString("q1_config"), ConfigEntity.class);
    }

    public String getDomain() {
        // Taken from Q1SpUtils rather than the config, so it can have a value before the fetch.
        return Q1SpUtils.getDomain();
    }

    public String getLogDomain() {
        return c().logDomain;
    }

    public String getExtParams() {
        return c().extParams;
    }

    public int getInternalTest() {
        return c().internalTest;
    }

    public String getHelpMessage() {
        return c().helpMessage;
    }

    public String getAccountFilePrefix() {
        // Maps null to "", so a caller that joins the prefix to a name gets just the name before
        // the fetch, not "null" followed by the name.
        return c().accountFilePrefix == null ? "" : c().accountFilePrefix;
    }

    public String getUuidBlackList() {
        return c().uuidBlackList;
    }

    // log-in pages

    public int getDefaultLoginType() {
        // Before the fetch this is 0, which every caller must treat as an actual type value.
        return c().defaultLoginType;
    }

    public int getLoginMode() {
        return c().loginMode;
    }

    public boolean isRegisterMode() {
        // Every boolean switch below is true only for exactly 1; for example registerMode 2 or -1
        // reads as off, just like 0.
        return c().registerMode == 1;
    }

    public boolean isNoUiLoginEnabled() {
        return c().noUiLogin == 1;
    }

    public boolean isAccountLoginEnabled() {
        return c().accountLogin == 1;
    }

    public boolean isPhoneLoginEnabled() {
        return c().phoneLogin == 1;
    }

    public boolean isOneKeyLoginEnabled() {
        return c().oneKeyLogin == 1;
    }

    public boolean isGuestLoginEnabled() {
        return c().guestLogin == 1;
    }

    public boolean isWechatLoginEnabled() {
        return c().wechatLogin == 1;
    }

    public boolean isQqLoginEnabled() {
        return c().qqLogin == 1;
    }

    public boolean isWxSwitchOn() {
        // Reads wechatButton, a field separate from the wechatLogin flag above, so the button and
        // the log-in can be switched independently.
        return c().wechatButton == 1;
    }

    public boolean isQqSwitchOn() {
        return c().qqButton == 1;
    }

    public boolean isAppleLoginEnabled() {
        return c().appleLogin == 1;
    }

    public boolean isSingleAccountLoginEnabled() {
        return c().singleAccountLogin == 1;
    }

    public boolean isAggregateLoginDisabled() {
        // Inverted sense: 1 means disabled, so the default of 0 leaves aggregate log-in allowed
        // before the fetch.
        return c().noAggregateLogin == 1;
    }

    public boolean needLoginSecondPhonePage() {
        return c().secondPhonePage == 1;
    }

    public boolean needLoginSecondAccountPage() {
        return c().secondAccountPage == 1;
    }

    public boolean needLoginSecondThirdPage() {
        return c().secondThirdPage == 1;
    }

    public boolean needLoginSecondOtherPage() {
        return c().secondOtherPage == 1;
    }

    public boolean isSimulatorLoginForbidden() {
        return c().forbidSimulatorLogin == 1;
    }

    public boolean isSimulatorRegisterForbidden() {
        return c().forbidSimulatorRegister == 1;
    }

    public boolean isShowCloseButton() {
        return c().closeButton == 1;
    }

    public boolean isOtherLoginClosable() {
        return c().otherLoginClosable == 1;
    }

    public boolean isShowSwitchAccount() {
        return c().switchAccount == 1;
    }

    public boolean isAccountRecommendEnabled() {
        return c().accountRecommend == 1;
    }

    public boolean isBtnTextUpdatable() {
        return c().btnTextUpdate == 1;
    }

    public boolean isGoButtonEnabled() {
        // Backed by the captchaGo field.
        return c().captchaGo == 1;
    }

    public boolean needFillRandomPassword() {
        return c().randomPassword == 1;
    }

    public String getLogoUrl() {
        return c().logoUrl;
    }

    // after the log-in

    public boolean needBindPhone() {
        return c().bindPhone == 1;
    }

    public int getBindPhoneThreshold() {
        // An int, 0 until the config arrives.
        return c().bindPhoneThreshold;
    }

    public int getSetPasswordMode() {
        return c().setPasswordMode;
    }

    public boolean needAuthentication() {
        return c().authentication == 1;
    }

    public int getAuthMode() {
        return c().authMode;
    }

    public boolean isAuthRewardEnabled() {
        return c().authReward == 1;
    }

    public List<AuthEntity.AuthBean> getAuthRewardList() {
        // When the list is absent a new empty list is built on each call, so callers can iterate
        // safely, but anything added to it is lost.
        return c().authRewardList != null ? c().authRewardList : new ArrayList<AuthEntity.AuthBean>();
    }

    public boolean isAuthTipEnabled() {
        return c().authTip == 1;
    }

    public String getUpdateTip() {
        return c().updateTip;
    }

    public boolean needShowAddiction() {
        return c().addiction == 1;
    }

    public boolean needVisitorLoginHint() {
        return c().visitorLoginHint == 1;
    }

    public boolean isAccountUpgradeEnabled() {
        return c().accountUpgrade == 1;
    }

    public boolean isUpgradeRequired() {
        return c().upgradeRequired == 1;
    }

    // pay

    public int getVisitorPaySwitch() {
        return c().visitorPaySwitch;
    }

    public int getRealNamePaySwitch() {
        return c().realNamePaySwitch;
    }

    public int getPayMode() {
        return c().payMode;
    }

    // agreements and privacy

    public boolean isAgreementEnabled() {
        return c().agreement == 1;
    }

    public boolean needShowPrivacyPolicy() {
        return c().privacyCheck == 1;
    }

    public boolean isShowPrivacyTip() {
        return c().privacyTip == 1;
    }

    public String getExtraTip() {
        return c().extraTip;
    }

    public boolean isChildPolicyEnabled() {
        return c().childPolicy == 1;
    }

    public boolean isPermissionDetailEnabled() {
        return c().permissionDetail == 1;
    }

    public String getUserAgreementUrl() {
        return c().userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return c().privacyPolicyUrl;
    }

    public String getChildPrivacyUrl() {
        return c().childPrivacyUrl;
    }

    public String getPrivacySummaryUrl() {
        return c().privacySummaryUrl;
    }

    public String getThirdPartyShareListUrl() {
        return c().thirdPartyShareListUrl;
    }

    public String getPersonalInfoListUrl() {
        return c().personalInfoListUrl;
    }

    public String getProductName() {
        return c().productName;
    }

    public String getWebBaseUrl() {
        return c().webBaseUrl;
    }

    public String getRevokeUrlPath() {
        return c().revokeUrlPath;
    }

    public String getUserSettingUrl() {
        return c().userSettingUrl;
    }

    // the game's pop-ups

    public boolean isShowAgeAppropriate() {
        return c().ageAppropriate == 1;
    }

    public int getAgeAppropriateLevel() {
        return c().ageAppropriateLevel;
    }

    public int getAgeAppropriatePosition() {
        return c().ageAppropriatePosition;
    }

    public String getAgeAppropriateUrl() {
        return c().ageAppropriateUrl;
    }

    public boolean isShowCloseAccount() {
        // Backed by logoffBtnShow.
        return c().logoffBtnShow == 1;
    }

    public boolean isShowPrivacy() {
        // Backed by agreementBtnShow, not by the privacy fields above.
        return c().agreementBtnShow == 1;
    }

    // floating ball and user centre

    public String getFloatIcon() {
        return c().floatIcon;
    }

    public double getFloatPercentage() {
        // A double, 0.0 before the fetch.
        return c().floatPercentage;
    }

    public String getJumpUrl() {
        return c().jumpUrl;
    }

    public boolean isUserCenterEnabled() {
        // Backed by the isUserCenterFeature field.
        return c().isUserCenterFeature == 1;
    }

    public boolean isWebViewEnabled() {
        return c().webView == 1;
    }

    public boolean isVipOpen() {
        return c().vipOpen == 1;
    }

    public void setVipConfig(VipEntity.ResultBean vip) {
        // Replaces the whole bean; the VIP getters below read it directly, so each answer reflects
        // the last call here.
        this.vip = vip;
    }

    public String getVipInstruction() {
        return vip.instruction;
    }

    public boolean isVipApplicable() {
        return vip.applicable;
    }

    public boolean isVipQualified() {
        return vip.qualified;
    }

    public double getVipDifference() {
        return vip.difference;
    }

    public boolean isVipQrCode() {
        return vip.qrCode;
    }

    public String getVipContent() {
        return vip.content;
    }
}
