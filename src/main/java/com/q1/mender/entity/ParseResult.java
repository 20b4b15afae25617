/*
 * Immutable outcome of checking and staging a received patch: the result code, with the patch
 * version wrapped in PatchInfo. The package-private constructor lets only code in this package
 * create a PatchInfo.
 */
package com.q1.mender.entity;

public class ParseResult {

    private final int code;
    private final PatchInfo patchInfo;

    public ParseResult(int code, int patchVersionCode) {
        this.code = code;
        this.patchInfo = new PatchInfo(patchVersionCode);
    }

    public int getCode() {
        return code;
    }

    public PatchInfo getPatchInfo() {
        return patchInfo;
    }

    public static class PatchInfo {

        private final int patchVersionCode;

        PatchInfo(int patchVersionCode) {
            this.patchVersionCode = patchVersionCode;
        }

        /** The android:versionCode of the patch APK. */
        public int getPatchVersionCode() {
            return patchVersionCode;
        }
    }
}
