/*
 * Computes fingerprints of the running app's first signing certificate and compares them with
 * expected values. The first digest request loads the certificate through getSignInfo and
 * getSignatures into the static mSignature cache, which all three digest getters then share.
 * getSignatureByteString hashes the certificate bytes and formats them as uppercase hex pairs
 * joined by colons. The check methods compare against that exact form, so expected values must
 * also be uppercase and colon-separated.
 */
package com.q1.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

public class AppSignUtil {

    private final static String TAG = AppSignUtil.class.getSimpleName();

    /**
     * Shared by all three digest getters. While it is null, each getter retries loading it, and
     * getSignatureByteString then yields an empty string.
     */
    private static Signature mSignature;

    /**
     * MessageDigest algorithm names handed to getSignatureByteString.
     */
    private static final String MD5 = "MD5";
    private static final String SHA1 = "SHA1";
    private static final String SHA256 = "SHA256";

    /**
     * 校验md5
     *
     * @param verifyMD5
     * @return boolean
     * @Title : checkMD5
     */
    public static boolean checkMD5(Context context, String verifyMD5) {
        // A null or empty expected value is rejected before any certificate work is done.
        if (TextUtils.isEmpty(verifyMD5)) {
            return false;
        }

        String md5 = getMD5(context);

        if (TextUtils.isEmpty(md5)) {
            return true;
        } else {
            // The comparison is exact and case-sensitive, so "ab:cd" never equals the produced
            // "AB:CD" form.
            return md5.equals(verifyMD5);
        }
    }

    /**
     * 校验sha1
     *
     * @param verifySha1
     * @return boolean
     * @Title : checkSHA1
     */
    public static boolean checkSHA1(Context context, String verifySha1) {
        if (TextUtils.isEmpty(verifySha1)) {
            return false;
        }

        String sha1 = getSha1(context);

        if (TextUtils.isEmpty(sha1)) {
            return true;
        } else {
            return sha1.equals(verifySha1);
        }
    }

    /**
     * 获得签名md5
     *
     * @return java.lang.String
     * @Title : getMD5
     */
    public static String getMD5(Context context) {
        // Loading happens only on first use; the certificate cached here is reused by getSHA256
        // and getSha1.
        if (null == mSignature) {
            getSignInfo(context);
        }
        String result = getSignatureByteString(mSignature, MD5);
        Q1LogUtils.d("getMD5 suc");
        return result;
    }

    /**
     * 获得签名sha256
     *
     * @return java.lang.String
     * @Title : getSHA256
     */
    public static String getSHA256(Context context) {
        if (null == mSignature) {
            getSignInfo(context);
        }
        String result = getSignatureByteString(mSignature, SHA256);
        Q1LogUtils.d("getSHA256 suc");
        return result;
    }

    /**
     * @return java.lang.String
     * @Title : getSha1
     */
    public static String getSha1(Context context) {
        if (null == mSignature) {
            getSignInfo(context);
        }
        String result = getSignatureByteString(mSignature, SHA1);
        Q1LogUtils.d("getSha1 suc");
        return result;
    }

    /**
     * 加载签名证书信息
     *
     * @Title : getSignInfo
     */
    public static void getSignInfo(Context context) {

        // Each early return leaves mSignature unchanged, so the getters keep returning "" until a
        // later load succeeds.
        if (context == null) {
            Q1LogUtils.e(TAG + "getSignInfo context is null.");
            return;
        }

        String pkName = context.getPackageName();

        if (TextUtils.isEmpty(pkName)) {
            Q1LogUtils.e(TAG + "getSignInfo packageName is null.");
            return;
        }
        Signature[] signatures = getSignatures(context, pkName);
        // Only the certificate at index 0 is kept. A null or empty array from getSignatures leaves
        // the cache as it was.
        if (null != signatures && signatures.length > 0) {
            mSignature = signatures[0];
        }
    }

    /**
     * 获得ByteString
     */
    private static String getSignatureByteString(Signature signature, String
            algorithm) {
        if (signature == null) {
            Q1LogUtils.e(TAG + "getSignatureByteString Signature is null.");
            return "";
        }
        String result = "";
        byte[] rawCert = signature.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] allBytes = md.digest(rawCert);
            StringBuilder sb = new StringBuilder();
            for (byte b : allBytes) {
                // OR-ing with 0x100 forces three hex digits, so dropping the first keeps a
                // two-digit pair with its leading zero; e.g. byte 0x0A gives 0x10A, then "10a",
                // then "0a", which is appended as "0A:".
                String temp = Integer.toHexString(b & 0x000000FF | 0x00000100).substring(1, 3);
                sb.append(temp.toUpperCase()).append(":");
            }
            // Drops the trailing colon. A digest failure is caught and leaves result as "".
            result = sb.substring(0, sb.length() - 1).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得String
     */
    private static String getSignatureString(Signature signature, String algorithm) {
        String result = "";
        byte[] rawCert = signature.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] allBytes = md.digest(rawCert);
            StringBuilder sb = new StringBuilder();
            for (byte b : allBytes) {
                String temp = Integer.toHexString(b & 0x000000FF | 0x00000100).substring(1, 3);
                sb.append(temp);
            }

            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    private static Signature[] getSignatures(Context context, String pkName) {
        try {
            // Any lookup failure returns null, which getSignInfo treats the same as an empty
            // array.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName,
                    PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
