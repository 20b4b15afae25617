// Stand-in for ThinkingData analytics' first-time event (cn.thinkingdata.android.TDFirstEvent),
// which no registry serves. Written from ThinkingDataReporter's calls only.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent {
    final String eventName;
    final JSONObject properties;
    String firstCheckId;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public void setFirstCheckId(String firstCheckId) {
        this.firstCheckId = firstCheckId;
    }
}
