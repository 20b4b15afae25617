// Stand-in for the QQ open SDK's login parameter keys (com.tencent.connect.common), which no
// registry serves. Written from QqAuthManagerImpl's calls only.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
    public static final String KEY_ENABLE_SHOW_DOWNLOAD_URL = "enable_show_download_url";
}
