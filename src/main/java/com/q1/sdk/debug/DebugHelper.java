package com.q1.sdk.debug;

/**
 * Tells the SDK's own debug dialogs (DebugMainDialog, DebugPrivateDialog, ...) from other pages,
 * so no debug tap area is put over them.
 */
public class DebugHelper {
    private static final String DEBUG_PREFIX = "Debug";

    /**
     * "Debug" for a debug dialog's class name, "" for any other page.
     */
    public String getObject(String pageName) {
        if (pageName != null && pageName.startsWith(DEBUG_PREFIX) && pageName.endsWith("Dialog")) {
            return DEBUG_PREFIX;
        }
        return "";
    }
}
