// Stand-in for ThinkingData analytics' settings (cn.thinkingdata.android.TDConfig), which no
// registry serves. Written from ThinkingDataReporter's calls only.
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {
    public enum ModeEnum {
        DEBUG, NORMAL
    }

    public final String appId;
    public final String serverUrl;
    public ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
