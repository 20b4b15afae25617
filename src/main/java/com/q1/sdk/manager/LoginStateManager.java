package com.q1.sdk.manager;

/**
 * State of the log-in pages around the one-key page: whether the account page was reached from
 * it, so that its back button returns there. The one-key page itself belongs to the carrier's
 * SDK; log-in results only end the detour.
 */
public class LoginStateManager {
    private boolean switchingAccount;

    /** Whether the one-key log-in can be used on this device. */
    public boolean isSupport() {
        return SdkManager.getOneKeyLoginHelper().isAvailable();
    }

    public boolean isSwitchingAccount() {
        return switchingAccount;
    }

    /** The account page opened: from the one-key page when that one can be used. */
    public void onAccountLoginShow() {
        switchingAccount = isSupport();
    }

    public void enableLogin() {
        setLoginState(true);
    }

    public void disableLogin() {
        setLoginState(false);
    }

    /** A finished attempt ends the detour from the one-key page. */
    public void setLoginState(boolean enabled) {
        switchingAccount = false;
    }
}
