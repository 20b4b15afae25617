// Stand-in for the older MSA device id SDK layouts' loader (com.bun.miitmdid.core), which no
// registry serves. Written from OaidHelper's calls only: there is no native part to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
