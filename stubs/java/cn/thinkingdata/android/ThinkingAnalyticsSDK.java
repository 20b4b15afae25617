// Stand-in for ThinkingData analytics (cn.thinkingdata.android.ThinkingAnalyticsSDK), which no
// registry serves. Written from ThinkingDataReporter's calls only: it sends nothing, and keeps
// per app id the events, user properties, super properties and ids it is given, for tests to read.
package cn.thinkingdata.android;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_CRASH
    }

    /** One instance per app id. */
    public static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    public static boolean trackLog;

    public final TDConfig config;
    /** Each tracked event: {event, properties (super properties under the event's own), distinct_id, account_id[, first_check_id]}. */
    public final List<JSONObject> events = new ArrayList<>();
    public final JSONObject userProperties = new JSONObject();
    public JSONObject superProperties = new JSONObject();
    public final List<AutoTrackEventType> autoTrack = new ArrayList<>();
    public String distinctId;
    public String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void logout() {
        this.accountId = null;
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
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
            putAll(props, superProperties, false);
            putAll(props, properties, false);
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("properties", props);
            event.put("distinct_id", distinctId);
            event.put("account_id", accountId);
            event.put("first_check_id", firstCheckId);
            events.add(event);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void user_set(JSONObject properties) {
        putAll(userProperties, properties, false);
    }

    public synchronized void user_setOnce(JSONObject properties) {
        putAll(userProperties, properties, true);
    }

    public synchronized void user_add(String key, long value) {
        try {
            userProperties.put(key, userProperties.optLong(key) + value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        putAll(superProperties, properties, false);
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    private static void putAll(JSONObject to, JSONObject from, boolean onlyNew) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!onlyNew || !to.has(key)) {
                try {
                    to.put(key, from.opt(key));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
    }
}
