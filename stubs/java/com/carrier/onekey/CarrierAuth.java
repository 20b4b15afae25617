/*
 * Stand-in for the carrier's one-key log-in SDK, which no registry serves: the carrier vouches for
 * the phone number of the SIM in the device. A number set in simPhone stands for that SIM; with
 * none, one-key log-in is unavailable. getToken hands a token for the SIM's number, which the
 * SDK's server turns into that phone's account (the stand-in server reads the number from it),
 * unless the player, on the carrier's page, chooses another way (refused).
 */
package com.carrier.onekey;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public final class CarrierAuth {
    /** The phone number of the SIM in the device; null: no SIM. */
    public static String simPhone;
    /** The player's answer on the carrier's page: true chooses another way, and no token is given. */
    public static boolean refused;

    private CarrierAuth() {
    }

    public static boolean isAvailable() {
        return simPhone != null;
    }

    /** A one-off token for the SIM's number ("number:nonce", Base64); null without a SIM or if refused. */
    public static String getToken() {
        if (simPhone == null || refused) return null;
        String claim = simPhone + ":" + Long.toHexString(new SecureRandom().nextLong());
        return Base64.getUrlEncoder().encodeToString(claim.getBytes(StandardCharsets.UTF_8));
    }
}
