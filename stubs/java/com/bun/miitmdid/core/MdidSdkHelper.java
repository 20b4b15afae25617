// Stand-in for the MSA device id SDK (com.bun.miitmdid.core.MdidSdkHelper), which no registry
// serves. Written from OaidHelper's calls only: it plays the device's id service and answers
// through the listener the caller passes, before InitSdk returns.
package com.bun.miitmdid.core;

import android.content.Context;

import java.util.UUID;

public class MdidSdkHelper {
    /** The device's advertising id (OAID), one per run; a test may set it. */
    public static String oaid = UUID.randomUUID().toString();
    private static boolean certified;

    /** Accepts any non-blank certificate text. */
    public static boolean InitCert(Context context, String pem) {
        certified = pem != null && pem.trim().length() > 0;
        return certified;
    }

    /** Returns 0 (ids delivered); onSupport answers after a valid certificate, OnSupport without one. */
    public static int InitSdk(Context context, boolean debug, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        if (certified) {
            listener.onSupport(new Ids(context));
        } else {
            listener.OnSupport(true, new Ids(context));
        }
        return 0;
    }

    public static int InitSdk(Context context, boolean debug, com.bun.supplier.IIdentifierListener listener) {
        listener.OnSupport(true, new Ids(context));
        return 0;
    }

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        listener.OnSupport(true, new Ids(context));
        return 0;
    }

    /** The ids as each SDK layout hands them over: VAID per vendor, AAID per app, both from the OAID. */
    private static class Ids implements com.bun.miitmdid.interfaces.IdSupplier, com.bun.supplier.IdSupplier,
            com.bun.miitmdid.supplier.IdSupplier {
        private final String oaid = MdidSdkHelper.oaid;
        private final String packageName;

        Ids(Context context) {
            packageName = context.getPackageName();
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return UUID.nameUUIDFromBytes(("vaid:" + oaid).getBytes()).toString();
        }

        @Override
        public String getAAID() {
            return UUID.nameUUIDFromBytes((packageName + ":" + oaid).getBytes()).toString();
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean isLimited() {
            return false;
        }
    }
}
