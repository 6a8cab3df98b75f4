/*
 * Wraps an analytics SDK for the short-play app: it starts the SDK with a fixed configuration,
 * registers static and per-event shared properties, and enriches each tracked event before handing
 * it on. Page state lives in two static Bundles that setCurrentPageInfo rotates and trackEvent
 * reads. A session id is created at init, cleared on exit and lazily recreated on the next read.
 * trackEvent fills page, plugin and tracking-type fields, drops empty strings, re-applies the
 * stored login id, then calls track.
 */
package com.torbedor.utils.event;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.analytics.AbstractSensorsDataAPI;
import com.torbedor.analytics.SAConfigOptions;
import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.analytics.SensorsDataDynamicSuperProperties;
import com.torbedor.analytics.util.SensorsDataUtils;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.IMEIUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.SHA256;
import com.torbedor.utils.ZYPlatformUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorDataManager
{
    public static final String PROJECT = "duanju_app";
    public static String URL_LOG_V2 = "https://analytics.example";
    public static final String SA_SERVER_END = "/log-agent/sensorlog";
    /**
     * Built once at class load, so later assignments to URL_LOG_V2 do not change the upload
     * address.
     */
    public static final String SA_SERVER_URL = APPUtil.IS_DEBUG ? "https://analytics-debug.example" + SA_SERVER_END : URL_LOG_V2 + SA_SERVER_END;

    public static final String PLUGIN_PLAYSTORE_PACKAGE_NAME = "com.torbedor.shortplay.playstore";
    public static final String PLUGIN_PLAYSTORE_NAME = "pluginwebdiff_playstore_shortplay";

    public static final String PLUGIN_COLLECT_PACKAGE_NAME = "com.torbedor.shortplay.collect";
    public static final String PLUGIN_COLLECT_NAME = "pluginwebdiff_collect_shortplay";

    public static final String PLUGIN_AD_PACKAGE_NAME = "com.torbedor.shortplay.ad";
    public static final String PLUGIN_AD_NAME = "pluginwebdiff_ad_shortplay";

    public static final String PLUGIN_PLAY_PACKAGE_NAME = "com.torbedor.shortplay.player";
    public static final String PLUGIN_PLAY_NAME = "pluginwebdiff_player_shortplay";

    public static final String PLUGIN_MINE_PACKAGE_NAME = "com.torbedor.shortplay.mine";
    public static final String PLUGIN_MINE_NAME = "pluginwebdiff_mine_shortplay";

    //短剧内定义的埋点
    public static final String TRACK_TAB_CLICK = "click_Tab";
    public static final String TRACK_SEARCHICON_CLICK = "click_Search";
    public static final String TRACK_POP_EXPOSE = "popup_Float";
    public static final String TRACK_POP_CLICK = "click_Float";
    /**
     * Re-sent to the SDK's login on every trackEvent call; it stays empty until setLoginId
     * receives a non-empty id.
     */
    public static String mLoginId = "";
    /**
     * Volatile so the unsynchronized first check in getSessionId sees a session id written by
     * another thread.
     */
    public static volatile String sessionId;
    public static final Object sessionIdBlockObject = new Object();
    public static final String APP_ID = APPUtil.APPLICATION_ID;
    /**
     * Counter local to this class, separate from the SDK value returned by getIncrementId; the
     * dynamic properties callback advances it.
     */
    public static int incrementId = 0;
    /**
     * setCurrentPageInfo copies the page and page_type values into lastPageInfo before overwriting
     * them, so lastPageInfo always holds the page before the current one.
     */
    public static Bundle currentPageInfo = new Bundle();
    public static Bundle lastPageInfo = new Bundle();

    public static void addPageInfo(JSONObject json, String key)
    {
        try
        {
            // Values the caller already put in the event are never overwritten.
            if (!json.has(key))
            {
                if ("from_page".equals(key))
                {
                    // The from_ keys are read from the previous page under the unprefixed name.
                    // Bundle.getString with a default also returns "" when the stored value is
                    // null. On the first setCurrentPageInfo call, lastPageInfo receives nulls, so
                    // from_page becomes "" and removeNullValue later drops it.
                    json.put(key, lastPageInfo.getString("page", ""));
                }
                else if ("from_page_key".equals(key))
                {
                    json.put(key, lastPageInfo.getString("page_key", ""));
                }
                else if ("from_page_type".equals(key))
                {
                    json.put(key, lastPageInfo.getString("page_type", ""));
                }
                else
                {
                    // Any other key is copied from the current page under the same name.
                    json.put(key, currentPageInfo.getString(key, null));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void addPluginInfo(JSONObject json)
    {
        // Depends on a fixed call depth: the element at index 5 is treated as the code that asked
        // for the event. Adding or removing a wrapper between that code and this method changes
        // which class is checked.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length > 5)
        {
            try
            {
                StackTraceElement element = stackTrace[5];
                String className = element.getClassName();
                // The first matching package prefix wins. A caller outside all five packages gets
                // no plugin fields.
                if (className.startsWith(PLUGIN_AD_PACKAGE_NAME))
                {
                    json.put("plugin_name", PLUGIN_AD_NAME);
                    json.put("plugin_ver", "" + RePlugin.getPluginVersion(PLUGIN_AD_NAME));
                }
                else if (className.startsWith(PLUGIN_COLLECT_PACKAGE_NAME))
                {
                    json.put("plugin_name", PLUGIN_COLLECT_NAME);
                    json.put("plugin_ver", "" + RePlugin.getPluginVersion(PLUGIN_COLLECT_NAME));
                }
                else if (className.startsWith(PLUGIN_PLAY_PACKAGE_NAME))
                {
                    json.put("plugin_name", PLUGIN_PLAY_NAME);
                    json.put("plugin_ver", "" + RePlugin.getPluginVersion(PLUGIN_PLAY_NAME));
                }
                else if (className.startsWith(PLUGIN_PLAYSTORE_PACKAGE_NAME))
                {
                    json.put("plugin_name", PLUGIN_PLAYSTORE_NAME);
                    json.put("plugin_ver", "" + RePlugin.getPluginVersion(PLUGIN_PLAYSTORE_NAME));
                }
                else if (className.startsWith(PLUGIN_MINE_PACKAGE_NAME))
                {
                    json.put("plugin_name", PLUGIN_MINE_NAME);
                    json.put("plugin_ver", "" + RePlugin.getPluginVersion(PLUGIN_MINE_NAME));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void addTrackingType(String eventName, JSONObject json)
    {
        // The checks run in order and the first match wins. For example, "click_play_time" becomes
        // "time" because the _time check runs before the click_/_content check.
        // "task_toufang_x_time" becomes "toufang". "click_video_content" becomes "element_click".
        // Empty or unmatched names stay "other".
        String type = "other";
        if (!TextUtils.isEmpty(eventName))
        {
            if ("init_app".equals(eventName))
            {
                type = "init";
            }
            else if ("task_connection_getorderid".equals(eventName))
            {
                type = "con";
            }
            else if ("pop_window".equals(eventName))
            {
                type = "popwindow";
            }
            else if ("click_window".equals(eventName))
            {
                type = "clickwindow";
            }
            else if (eventName.startsWith("task_toufang_"))
            {
                type = "toufang";
            }
            else if (eventName.endsWith("_time"))
            {
                type = "time";
            }
            else if (eventName.startsWith("click_") && eventName.endsWith("_content"))
            {
                type = "element_click";
            }
            else if (eventName.startsWith("get_") && eventName.endsWith("_content"))
            {
                type = "element_exposure";
            }
            else if (eventName.startsWith("enter_") && eventName.endsWith("_page"))
            {
                type = "page_exposure";
            }
        }
        try
        {
            json.put("tracking_type", type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void createSessionId()
    {
        try
        {
            // Hashes a random UUID joined with the current millis. If hashing throws, the raw
            // joined string is used instead, so a session id is set in both paths.
            sessionId = SHA256.getSHA256(UUID.randomUUID().toString() + System.currentTimeMillis());
        }
        catch (Exception e)
        {
            sessionId = UUID.randomUUID().toString() + System.currentTimeMillis();
        }
    }

    public static long getIncrementId()
    {
        // Returns -1 when the SDK call throws.
        long id = -1;
        try
        {
            id = AbstractSensorsDataAPI.getIncrementId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return id;
    }

    public static String getProject()
    {
        return PROJECT;
    }

    public static String getSessionId()
    {
        // Double-checked locking: only the first caller after startup or onAppExit creates the id.
        // Later readers return the volatile value without locking.
        if (TextUtils.isEmpty(sessionId))
        {
            synchronized (sessionIdBlockObject)
            {
                if (TextUtils.isEmpty(sessionId))
                {
                    createSessionId();
                }
            }
        }
        return sessionId;
    }

    public static void initSensorsData(final Application app, final SensorDataListener listener)
    {
        // A fresh session id is made on every init, replacing any previous one.
        createSessionId();
        SAConfigOptions option = new SAConfigOptions(SA_SERVER_URL);
        List<String> blackAutoTrackEvents = new ArrayList<>();
        blackAutoTrackEvents.add("dev_Get_Up_Lt");
        blackAutoTrackEvents.add("$SignUp");

        // Android ID and screen orientation collection follow the privacy-dialog answer read at
        // init time. The cache limit is 32 * 1024 * 1024 = 33,554,432 bytes.
        option.setAutoTrackEventType(0)
                .enableLog(APPUtil.IS_DEBUG)
                .enableJavaScriptBridge(false)
                .setFlushBulkSize(20)
                .setBlockEvents(blackAutoTrackEvents)
                .setFlushInterval(6000)
                .setMaxCacheSize(32 * 1024 * 1024)
                .enableCollectAndroidId(NetwarnConfirm.isAgreePrivacyDialog())
                .enableTrackScreenOrientation(NetwarnConfirm.isAgreePrivacyDialog());

        // The SDK is started before registerPublicParams, which works through sharedInstance().
        SensorsDataAPI.startWithConfigOptions(app, option);
        registerPublicParams(listener);
    }

    public static void onAppExit()
    {
        // Clearing the id makes the next getSessionId call create a new session.
        sessionId = null;
        SensorsDataAPI.sharedInstance().onAppExitClearData();
    }

    public static void registerPublicParams(final SensorDataListener listener)
    {
        //部分公共需要预先注册
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Static properties registered once: the project name and the version code as a
            // string.
            jsonObject.put("$project", getProject());
            jsonObject.put("version_code", String.valueOf(APPUtil.VERSION_CODE));
            SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject);
        }
        catch (JSONException e)
        {
            LOG.e(e);
        }
        //动态注册公共参数
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties()
        {
            // Builds a new object on each invocation, so login state, ids and session values are
            // read fresh every time. Returns null if any step throws.
            @Override
            public JSONObject getDynamicSuperProperties()
            {
                try
                {
                    SensorsDataUtils.getCarrier(ContextUtils.getContext());
                    JSONObject json = new JSONObject();
                    json.put("$os", "Android");
                    json.put("channel_id", ZYPlatformUtil.getChannelId());
                    json.put("is_login", listener.isLoginSuccess());
                    json.put("device_id", listener.getDeviceId());
                    json.put("app_platform", ZYPlatformUtil.getPlatformId());
                    json.put("inner_version", APPUtil.INNER_VERSION_CODE);
                    json.put("oaid", listener.getOaid());
                    json.put("android_id", listener.getAndroidId());
                    json.put("$app_id", APP_ID);
                    json.put("app_id", APP_ID);
                    json.put("brand", Build.BRAND);
                    json.put("session_id", getSessionId());
                    // Sends the value before incrementing: the first call sends "0", the next "1",
                    // and so on.
                    json.put("increment_id", String.valueOf(incrementId));
                    incrementId++;
                    json.put("imei", IMEIUtil.getIMEI1());
                    json.put("imei_v2", IMEIUtil.getIMEI2());
                    // Listener methods that return empty strings do not add empty fields.
                    removeNullValue(json);
                    return json;
                }
                catch (Exception e)
                {
                    LOG.e(e);
                }
                return null;
            }
        });
    }

    public static void removeNullValue(JSONObject json)
    {
        // Removes entries through the key iterator while walking it. Only String values that are
        // null or empty are removed, so numbers, booleans and nested objects stay.
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            try
            {
                Object value = json.get(key);
                if (value instanceof String)
                {
                    String str = (String) value;
                    if (TextUtils.isEmpty(str))
                    {
                        iterator.remove();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void sendSensorDataNow()
    {
        // Hands queued events to the SDK's flush; sendSensorDataNowSync uses flushSync instead.
        SensorsDataAPI.sharedInstance().flush();
    }

    public static void sendSensorDataNowSync()
    {
        SensorsDataAPI.sharedInstance().flushSync();
    }

    public static void setCurrentPageInfo(String page, String pageType)
    {
        lastPageInfo.putString("page", currentPageInfo.getString("page"));
        lastPageInfo.putString("page_type", currentPageInfo.getString("page_type"));

        currentPageInfo.putString("page", page);
        currentPageInfo.putString("page_type", pageType);
    }

    /**
     * Empty ids are ignored, so a logged-in id cannot be cleared through this method.
     */
    public static void setLoginId(String loginId)
    {
        if (TextUtils.isEmpty(loginId))
        {
            return;
        }
        mLoginId = loginId;
        SensorsDataAPI.sharedInstance().login(loginId);
    }

    public static void trackAppInstall()
    {
        try
        {
            // Passes no extra properties; a failure is only logged.
            SensorsDataAPI.sharedInstance().trackAppInstall(null);
        }
        catch (Exception e)
        {
            LOG.e(e);
        }
    }

    public static void trackEvent(String eventName, JSONObject json)
    {
        // Events without a name or property object are dropped silently. The caller's JSONObject
        // is changed in place.
        if (TextUtils.isEmpty(eventName) || json == null)
        {
            return;
        }
        try
        {
            addPageInfo(json, "page");
            addPageInfo(json, "page_type");
            addPageInfo(json, "from_page");
            addPageInfo(json, "from_page_type");
            addPluginInfo(json);
            addTrackingType(eventName, json);
            // Runs after all enrichment, so empty page values filled in above are removed too.
            removeNullValue(json);
            // Logs in again with the stored id before each event so it is attached even if the SDK
            // state was reset.
            SensorsDataAPI.sharedInstance().login(mLoginId);
            SensorsDataAPI.sharedInstance().track(eventName, json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
