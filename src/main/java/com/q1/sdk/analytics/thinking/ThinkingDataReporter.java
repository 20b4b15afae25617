/*
 * Bridges the host SDK's reporting callbacks to the ThinkingData analytics SDK. init validates the
 * config, builds a single ThinkingAnalyticsSDK instance and turns on automatic install, start, end
 * and crash events. Later callbacks turn game state from GameDataManager and device ids from
 * Q1Utils into tracked events, user-property writes (set, set-once, add) and super-property
 * changes. Lifecycle callbacks (onCreate, onResume, onPause) send their events on the caller's
 * thread, while most other callbacks wrap their work in a Runnable handed to TaskQueueManager.
 * Nearly every path stops early while thinkingSdk is still null, so nothing is reported before a
 * successful init.
 */
package com.q1.sdk.analytics.thinking;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.controller.Q1Sdk;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.network.TaskQueueManager;
import com.q1.sdk.report.GameDataManager;
import com.q1.sdk.report.ReportManager;
import com.q1.sdk.report.SdkListener;
import com.q1.sdk.report.TrackingConfig;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingDataReporter implements SdkListener {

    /**
     * Kept from init and read by initSdk for the app id and server URL, and by trackInternal for
     * its log line; assigned only after every check in init has passed.
     */
    private TrackingConfig config;
    private Context context;
    /**
     * Stays null until initSdk succeeds; the null checks throughout the class depend on this, so
     * it must not be set anywhere else before init finishes.
     */
    private ThinkingAnalyticsSDK thinkingSdk;
    /**
     * Set only after initSdk returns without throwing, so a failed setup still lets a later init
     * call try again.
     */
    private boolean initialized;

    @Override
    public void init(Context context, TrackingConfig config) {

        try {
            Class.forName("cn.thinkingdata.android.ThinkingAnalyticsSDK");

            if (context == null) {
                Q1LogUtils.d("[集成数数失败, context == null]");
                return;
            }
            if (config == null) {
                Q1LogUtils.d("[集成数数失败, config == null]");
                return;
            }
            if (TextUtils.isEmpty(config.appId)) {
                Q1LogUtils.d("[集成数数失败, appId == null]");
                return;
            }
            if (TextUtils.isEmpty(config.url)) {
                Q1LogUtils.d("[集成数数失败, serverUrl == null]");
                return;
            }
            if (initialized) {
                Q1LogUtils.d("[集成数数已初始化，不再重复初始化]");
                return;
            }

            this.context = context;
            this.config = config;

            EventParams eventParams = new EventParams.Builder()
                    .action("initThinkingData")
                    .build();
            // The initThinkingData event is sent through ReportManager before the analytics SDK
            // itself is built.
            ReportManager.getInstance().dispatch(eventParams);

            //开启日志
            ThinkingAnalyticsSDK.enableTrackLog(Q1Sdk.getInstance().isTestEnvironment());
            initSdk();
            initialized = true;
            Q1LogUtils.d("[数数url]" + config.url);
            Q1LogUtils.d("[数数初始化成功]" + config.appId);

        } catch (Exception e) {
            Q1LogUtils.d("[未集成数数]");
        }
    }

    /**
     * Needs context and config to be set first, which init does just before calling it. An
     * exception thrown here reaches the catch in init, so initialized stays false.
     */
    private void initSdk() {

        TDConfig tdConfig = TDConfig.getInstance(context, config.appId, config.url);
        // Test environment selects DEBUG mode; any other environment selects NORMAL.
        tdConfig.setMode(Q1Sdk.getInstance().isTestEnvironment()?TDConfig.ModeEnum.DEBUG:TDConfig.ModeEnum.NORMAL);

        //获取单例的SDK实例
        thinkingSdk = ThinkingAnalyticsSDK.sharedInstance(tdConfig);

        Q1LogUtils.d("getThinkingSDK " + Q1MetaUtils.getThinkingIdentify());
        // Taken together with the next check, identify(uuid) runs when getThinkingIdentify()
        // returns 2, when it returns 1 and appId differs from the literal YOUR_THINKING_APP_ID, or
        // whenever appId equals that literal. For example, flag 0 with any other appId skips
        // identify, and flag 2 with that literal appId calls identify twice with the same uuid.
        if ((Q1MetaUtils.getThinkingIdentify() == 1 && !"YOUR_THINKING_APP_ID".equals(config.appId)) || Q1MetaUtils.getThinkingIdentify() == 2) {
            Q1LogUtils.d("set game thinking uuid");
            thinkingSdk.identify(Q1Utils.uuid());
        }

        if ("YOUR_THINKING_APP_ID".equals(config.appId)) {
            thinkingSdk.identify(Q1Utils.uuid());
        }
        List<ThinkingAnalyticsSDK.AutoTrackEventType> list = autoTrackEventTypes();
        //开启自动采集事件
        thinkingSdk.enableAutoTrack(list);
    }

    /**
     * Builds a fresh list each call, holding the four automatic event types passed to
     * enableAutoTrack.
     */
    private List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypes(){
        List<ThinkingAnalyticsSDK.AutoTrackEventType> list = new ArrayList<>();
        list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        list.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        return list;
    }

    @Override
    public void onCreate() {
        if (thinkingSdk == null) return;
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("PID", Q1MetaUtils.pid());
            mJsonObject.put("imei_idfa", Q1Utils.imeiMD5());
            mJsonObject.put("radid", Q1Utils.radid());
            mJsonObject.put("rsid", Q1Utils.rsid());
            mJsonObject.put("uuid", Q1Utils.uuid());
            mJsonObject.put("isFirst", ReportSpUtils.isFirst());
            trackInternal("on_start", mJsonObject);
            // Records the current PID and IP address as attributes through ReportManager once the
            // on_start event has been built and tracked.
            ReportManager.getInstance().setAttribute(ReportConstants.LATEST_PID, (Object) Q1MetaUtils.pid());
            ReportManager.getInstance().setAttribute(ReportConstants.LAST_IPAddress, (Object) Q1Utils.getIpAddress(true));
        } catch (JSONException e) {
            Q1LogUtils.e("thinking on_start failed:" + e.getMessage());
        }
    }

    @Override
    public void onIntValue(final int level) {
        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    int oldLevel = GameDataManager.getInstance().getRoleLevel();
                    Map<String, Object> mMap = getPublicProperties();
                    JSONObject mJsonObject = new JSONObject(mMap);
                    mJsonObject.put("old_level", oldLevel);
                    mJsonObject.put("current_level", level);
                    trackInternal("levelup", mJsonObject);

                    JSONObject userProperties = new JSONObject();
                    userProperties.put("latest_level", level);
                    // latest_level is overwritten through user_set, so the profile keeps only the
                    // newest value.
                    userSet(userProperties);
                } catch (Exception e) {
                    Q1LogUtils.e("thinking levelUp failed:" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void onLongValue(final long value) {
        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    setLongAttribute("total_pay", value);
                } catch (Exception e) {
                    Q1LogUtils.e("thinking updateTotalRevenue failed:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onIntEvent(final int level) {
        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    int oldVipLevel = GameDataManager.getInstance().getVipLevel();
                    Map<String, Object> mMap = getPublicProperties();
                    JSONObject mJsonObject = new JSONObject(mMap);
                    mJsonObject.put("old_vip_level", oldVipLevel);
                    mJsonObject.put("current_vip_level", level);
                    trackInternal("vip_levelup", mJsonObject);
                    JSONObject userProperties = new JSONObject();
                    userProperties.put("latest_vip_level", level);
                    userSet(userProperties);
                } catch (Exception e) {
                    Q1LogUtils.e("thinking vipLevelUp failed:" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void onLoginRequest(final EventParams params) {
        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject fixedObject = new JSONObject();
                    fixedObject.put("first_pid", TextUtils.isEmpty(Q1MetaUtils.pid()) ? 0 : Integer.parseInt(Q1MetaUtils.pid()));
                    fixedObject.put("first_server_id", GameDataManager.getInstance().getServerId());
                    fixedObject.put("first_server_name", GameDataManager.getInstance().getServerName());
                    fixedObject.put("first_role_id", Long.parseLong(GameDataManager.getInstance().getRoleId()));
                    // first_area_id is fixed at 100, the same value getPublicProperties puts in
                    // area_id.
                    fixedObject.put("first_create_time", TimeUtils.currentTime());
                    fixedObject.put("first_area_id", 100);
                    String mUserId = GameDataManager.getInstance().getGameUserId();
                    fixedObject.put("first_user_id", TextUtils.isEmpty(mUserId) ? 0 : Long.parseLong(mUserId));
                    fixedObject.put("first_user", Q1Utils.getUserId());
                    fixedObject.put("first_game_id", Q1Utils.getAppId());
                    fixedObject.put("first_radid", Q1Utils.radid());
                    fixedObject.put("first_rsid", Q1Utils.rsid());
                    // user_setOnce writes each first_* key only when the profile does not already
                    // have it, so later logins do not overwrite the first values.
                    userSetOnceInternal(fixedObject);

                    // Cast to long and passed to onLongValue, which queues the add as its own task
                    // instead of running it inline.
                    onLongValue((long)params.getTotalRevenue());

                    Map<String, Object> mMap = getPublicProperties();
                    JSONObject mJsonObject = new JSONObject(mMap);
                    mJsonObject.put("create_time", TimeUtils.currentTime());
                    mJsonObject.put("uuid", Q1Utils.uuid());
                    mJsonObject.put("imei_idfa", Q1Utils.imeiMD5());
                    mJsonObject.put("radid", Q1Utils.radid());
                    mJsonObject.put("rsid", Q1Utils.rsid());
                    trackInternal("create_role", mJsonObject);
                } catch (Exception e) {
                    Q1LogUtils.e("thinking createRole failed:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onUpdateBegin(final String json) {
        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    userSet(jsonObject);
                } catch (JSONException e) {
                    Q1LogUtils.e("thinking profileSet failed:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoginSuccess(final EventParams params) {
        if (thinkingSdk == null) return;
        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> mMap = getPublicProperties();
                    JSONObject mJsonObject = new JSONObject(mMap);
                    mJsonObject.put("role_name", GameDataManager.getInstance().getRoleName());
                    mJsonObject.put("uuid", Q1Utils.uuid());
                    mJsonObject.put("imei_idfa", Q1Utils.imeiMD5());
                    mJsonObject.put("radid", Q1Utils.radid());
                    mJsonObject.put("rsid", Q1Utils.rsid());
                    trackInternal("login", mJsonObject);

                    JSONObject userProperties = new JSONObject();
                    userProperties.put("latest_role_name", GameDataManager.getInstance().getRoleName());
                    userProperties.put("latest_level", GameDataManager.getInstance().getRoleLevel());
                    userProperties.put("latest_vip_level", GameDataManager.getInstance().getVipLevel());
                    userProperties.put("latest_login_time", TimeUtils.currentTime());
                    userProperties.put("latest_uuid", Q1Utils.uuid());
                    userProperties.put("latest_imei_idfa", Q1Utils.imeiMD5());
                    userSet(userProperties);
                    // setLongAttribute queues another task, so this add runs after the rest of
                    // this task.
                    setLongAttribute("total_login", 1);
                } catch (Exception e) {
                    Q1LogUtils.e("thinking roleLogin failed:" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void putAttribute(String key, Object value) {

    }

    @Override
    public void onLogin(final String id) {
        if (thinkingSdk == null) return;
        Q1LogUtils.d("thinking login id: " + id);

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    thinkingSdk.login(id);
                } catch (Exception e) {
                    Q1LogUtils.e("thinking login failed:" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void setLongAttribute(final String eventName, final long value) { // 累加数字属性
        if (thinkingSdk == null) return;


        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    Q1LogUtils.d("thinking eventName user_add:" + eventName);
                    Q1LogUtils.d("thinking properties user_add: " + value);
                    thinkingSdk.user_add(eventName, value);
                } catch (Exception e) {
                    Q1LogUtils.e("thinking user_add failed:" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void trackEvent(String s, JSONObject properties) {
        if (thinkingSdk == null) return;

        Q1LogUtils.d("thinking eventName firstEvent: " + s);
        Q1LogUtils.d("thinking properties firstEvent: " + properties);
        try {
            final TDFirstEvent firstEvent = new TDFirstEvent(s, properties);
            firstEvent.setFirstCheckId(Q1Utils.uuid());
            TaskQueueManager.getInstance().enqueue(new Runnable() {
                @Override
                public void run() {
                    thinkingSdk. track(firstEvent);
                }
            });

        } catch (Exception e) {
            Q1LogUtils.e("thinking firstEvent failed:" + e.getMessage());
        }
    }

    @Override
    public void setStringAttribute(final String eventName, final String propertiesJson, final boolean needMerge) {
        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties;
                    if (!TextUtils.isEmpty(propertiesJson)) {
                        properties = new JSONObject(propertiesJson);
                    } else {
                        properties = new JSONObject();
                    }
                    mergePublicProperties(properties, needMerge);
                    trackInternal(eventName, properties);
                } catch (JSONException e) {
                    Q1LogUtils.e("thinking trackEvent failed:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        if (thinkingSdk == null) return;
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("PID", Q1MetaUtils.pid());
            mJsonObject.put("imei_idfa", Q1Utils.imeiMD5());
            mJsonObject.put("radid", Q1Utils.radid());
            mJsonObject.put("rsid", Q1Utils.rsid());
            mJsonObject.put("uuid", Q1Utils.uuid());
            trackInternal("on_resume", mJsonObject);
        } catch (JSONException e) {
            Q1LogUtils.e("thinking on_resume failed:" + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        if (thinkingSdk == null) return;

        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("PID", Q1MetaUtils.pid());
            mJsonObject.put("imei_idfa", Q1Utils.imeiMD5());
            mJsonObject.put("radid", Q1Utils.radid());
            mJsonObject.put("rsid", Q1Utils.rsid());
            mJsonObject.put("uuid", Q1Utils.uuid());
            trackInternal("on_pause", mJsonObject);
            ReportManager.getInstance().setAttribute(ReportConstants.LATEST_APPENDTIME, (Object) TimeUtils.currentTime());
        } catch (Exception e) {
            Q1LogUtils.e("thinking on_pause failed:" + e.getMessage());
        }
    }

    @Override
    public void onUpdateEnd(final String json) {
        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
            try {
                JSONObject jsonObject = new JSONObject(json);
                userSetOnceInternal(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                Q1LogUtils.e("thinking profileSetOnce failed:" + e.getMessage());
            }
            }
        });
    }

    @Override
    public void setOnceAttribute(final String key, final Object value) {
        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
            try {
                JSONObject object = new JSONObject();
                object.put(key, value);
                userSetOnceInternal(object);
            } catch (JSONException e) {
                e.printStackTrace();
                Q1LogUtils.e("thinking profileSetOnce failed:" + e.getMessage());
            }
            }
        });
        
    }

    @Override
    public void onUserInfo() {
        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    thinkingSdk.clearSuperProperties();
                } catch (Exception e) {
                    Q1LogUtils.e("thinking clearSuperProperties failed:" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void onError(final String json) {
        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    thinkingSdk.setSuperProperties(new JSONObject(json));
                } catch (Exception e) {
                    Q1LogUtils.e("thinking registerSuperProperties failed:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void setCommonAttribute(final String key, final Object value) {
        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
            try {
                JSONObject object = new JSONObject();
                object.put(key,value);
                userSet(object);
            } catch (JSONException e) {
                e.printStackTrace();
                Q1LogUtils.e("thinking profileSetInternal failed:" + e.getMessage());
            }
            }
        });

    }

    /**
     * Shared by every custom event path. Each call is wrapped in its own try, so a failing track
     * is logged and does not stop the caller's later steps. The null check repeats the callers'
     * guard because setStringAttribute reaches here without one.
     */
    private void trackInternal(String eventName, JSONObject properties) {
        if (thinkingSdk == null) return;

        try {
            Q1LogUtils.d("thinking eventName: " + eventName);
            Q1LogUtils.d("thinking properties: " + properties);
            thinkingSdk.track(eventName, properties);

            Q1LogUtils.d("thinking trackEventInternal: " + eventName + " ,mConfig " + config.appId);
        } catch (Exception e) {
            Q1LogUtils.e("thinking report: " + eventName + " error , " + e.getMessage());
        }
    }

    /**
     * Does nothing when needMerge is false. Otherwise each public property is written into the
     * caller's object, overwriting any key with the same name; for example, a caller's server_id
     * is replaced by the value from GameDataManager.
     */
    private void mergePublicProperties(JSONObject properties, boolean needMerge) throws JSONException {
        if (!needMerge) return;
        Map<String, Object> mPublicProperties = getPublicProperties();
        Iterator<Entry<String, Object>> iterator = mPublicProperties.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            properties.put(key, value);
        }
    }

    /**
     * Errors are logged with the property JSON rather than the exception message.
     */
    private void userSetOnceInternal(JSONObject properties) {
        if (thinkingSdk == null) return;

        Q1LogUtils.d("thinking eventName user_setOnce:" + properties.toString());
        try {
            thinkingSdk.user_setOnce(properties);
        } catch (Exception e) {
            Q1LogUtils.e("thinking user_setOnce failed:" + properties.toString());
        }
    }

    private void userSet(JSONObject properties) {
        if (thinkingSdk == null) return;

        try {
            Q1LogUtils.d("thinking eventName user_set: " + properties);
            thinkingSdk.user_set(properties);
        } catch (Exception e) {
            Q1LogUtils.e("thinking profileSet failed:" + e.getMessage());
        }
    }

    /**
     * Builds a new map on every call. If parsing fails part way, the catch keeps the entries
     * already added; for example, a non-numeric game user id leaves PID, area_id, role_level,
     * role_vip_level and server_id, with no game_user_id or role_id. An empty game user id or role
     * id just leaves that key out.
     */
    private Map<String, Object> getPublicProperties() {
        Map<String, Object> properties = new HashMap<>();
        try {
            properties.put("PID", Q1MetaUtils.pid());
            properties.put("area_id", 100);
            properties.put("role_level", GameDataManager.getInstance().getRoleLevel());
            properties.put("role_vip_level", GameDataManager.getInstance().getVipLevel());
            properties.put("server_id", GameDataManager.getInstance().getServerId());
            String mUserIdStr = GameDataManager.getInstance().getGameUserId();
            if (!TextUtils.isEmpty(mUserIdStr))
                properties.put("game_user_id", Long.parseLong(mUserIdStr));
            String mRoleIdStr = GameDataManager.getInstance().getRoleId();
            if (!TextUtils.isEmpty(mRoleIdStr)) properties.put("role_id", Long.parseLong(mRoleIdStr));
        } catch (Exception e) {
            Q1LogUtils.e("getPublicProperties err:" + e.toString());
        }
        return properties;
    }
   
    @Override
    public void onNotice(final String roleName) {

        if (thinkingSdk == null) return;

        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    setCommonAttribute("latest_role_name", roleName);
                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("old_role_name", GameDataManager.getInstance().getRoleName());
                    mJsonObject.put("new_role_name", roleName);
                    trackInternal("update_name", mJsonObject);
                } catch (Exception e) {
                    Q1LogUtils.e("thinking update_name failed:" + e.getMessage());
                }
            }
        });

    }

    @Override
    public void onLogout() {
        TaskQueueManager.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    thinkingSdk.logout();
                } catch (Exception e) {
                    Q1LogUtils.e("thinking logout failed:" + e.getMessage());
                }
            }
        });
    }
}
