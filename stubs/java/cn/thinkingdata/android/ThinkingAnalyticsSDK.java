// Stand-in for ThinkingData analytics (cn.thinkingdata.android.ThinkingAnalyticsSDK), which no
// registry serves. Written from ThinkingDataReporter's calls only: it sends nothing, and keeps
// per app id the events it is given, with the super properties, for tests to read; the ids, user
// properties and auto-tracked types that it is given go nowhere.
package cn.thinkingdata.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_CRASH
    }

    /** One instance per app id; a later config for it (a new server) takes the first one's place. */
    public static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public TDConfig config;
    /** Each tracked event: {event, properties (super properties under the event's own)[, first_check_id]}. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public JSONObject superProperties = new JSONObject();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static void enableTrackLog(boolean enable) {
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        sdk.config = config;
        return sdk;
    }

    public void identify(String distinctId) {
    }

    public void login(String accountId) {
    }

    public void logout() {
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
    }

    public void track(String eventName, JSONObject properties) {
        record(eventName, properties, null);
    }

    public void track(TDFirstEvent event) {
        record(event.eventName, event.properties, event.firstCheckId);
    }

    private synchronized void record(String eventName, JSONObject properties, String firstCheckId) {
        try {
            JSONObject props = new JSONObject();
            putAll(props, superProperties);
            putAll(props, properties);
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("properties", props);
            event.put("first_check_id", firstCheckId);
            events.add(event);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void user_set(JSONObject properties) {
    }

    public void user_setOnce(JSONObject properties) {
    }

    public void user_add(String key, long value) {
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        putAll(superProperties, properties);
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    private static void putAll(JSONObject to, JSONObject from) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
