/*
 * Handles push messages for the app: it binds the device to a per-visitor alias, builds
 * notifications, parses message payloads into PushItem objects, routes taps to screens, and times
 * hot-start reports. The alias path runs from getPushAliasAndBindDevice, which uses a cached alias
 * or requests one, into bindDevice, which registers it with the push agent and reports it to the
 * server. Tapped messages arrive as raw JSON, pass through parserData and then go to
 * handlePushIntent(Context, PushItem), which picks a destination from the jump URL's "type" query
 * parameter. The foreground and background hooks share static timestamps and flags with one
 * delayed runnable that decides whether to report a hot start.
 */
package com.torbedor.shortplay.push.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.app.shortvideo.main.MainActivity;
import com.torbedor.base.router.IPlayerProvider;
import com.torbedor.base.web.H5Activity;
import com.torbedor.network.URL;
import com.torbedor.network.ZYNetWorkClient;
import com.torbedor.readBasics.net.network.callback.RequestListener;
import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;
import com.torbedor.router.api.Router;
import com.torbedor.shortplay.R;
import com.torbedor.shortplay.ShortPlayApplication;
import com.torbedor.shortplay.push.bean.PushAliasBean;
import com.torbedor.shortplay.push.bean.PushItem;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.event.SensorEventUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushUtil {

    public static final String TAG = "Push_PushUtil";
    /**
     * Milliseconds. It serves both as the delay before the hot-start report runs and as the cutoff
     * below which a quick return to background cancels that report.
     */
    public static final long MAX_HOT_EVENT_DELAY_TIME = 600L;
    /**
     * Wall-clock milliseconds stamped by onAppForeground and onAppBackground, and compared in
     * onAppBackground.
     */
    public static long foregroundTime;
    public static long backgroundTime;
    /**
     * Set when the app leaves the foreground within MAX_HOT_EVENT_DELAY_TIME. The next run of
     * launchAPPRunnable clears it and reports nothing.
     */
    public static boolean isIgnore = false;
    public static boolean isPushLaunch = false;
    /**
     * Read and cleared by launchAPPRunnable to pick the source of a hot start. When both this flag
     * and isNotificationLaunch are set, the push source is reported.
     */
    public static boolean isPushHotLaunch = false;
    public static boolean isNotificationLaunch = false;
    public static final String EXTRA_BODY = "body";
    /**
     * Created lazily on first use and reused afterwards, so every foreground event posts this same
     * instance.
     */
    public static Runnable launchAPPRunnable = null;

    public static final String PUSH_ALIAS_TYPE = "iReader";
    /**
     * Joined with the visitor id to form the preference key that caches the alias, e.g. visitor
     * "v1" gives "sp_key_push_user_v1".
     */
    public static final String SP_KEY_PUSH_USER_PREFIX = "sp_key_push_user_";

    /**
     * Values matched against the "type" query parameter of a push jump URL in handlePushIntent.
     */
    public static final String PUSH_TYPE_CHANNEL = "channel";
    public static final String PUSH_TYPE_H5 = "h5";
    public static final String PUSH_TYPE_RANKING = "ranking";
    public static final String PUSH_TYPE_PLAYER = "player";

    public static final String SP_KEY_APP_BADGE_COUNT = "sp_key_app_badge_count";

    /**
     * Returns without doing anything when the alias is empty or the push agent has no registration
     * id yet. Otherwise it sets the alias and, without waiting for the alias callback, reports the
     * alias to the server as "cid". Both calls are asynchronous and their results are only logged.
     */
    public static void bindDevice(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }

        String deviceToken = PushAgent.getInstance(context).getRegistrationId();

        if (TextUtils.isEmpty(deviceToken)) {
            LOG.I(TAG, "deviceToken 没有获取到，绑定设备失败");
            return;
        }

        // 绑定设备
        PushAgent.getInstance(context).setAlias(alias, PUSH_ALIAS_TYPE, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LOG.D(TAG, "绑定设备是否成功：" + isSuccess + " message:" + message);
            }
        });

        // 上报服务端
        String baseUrl = URL.URL_BASE_PHP;
        String apiName = "/message/advice/addGidBaseInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("pf", "18");
        params.put("aid", "YOUR_APP_ID");
        params.put("cid", alias);
        params.put("pid", "15");

        // This report is sent whether or not setAlias succeeds, because it does not depend on the
        // callback above.
        ZYNetWorkClient.getNetWorkData(baseUrl, apiName, params, new RequestListener<String>() {
            @Override
            public void onFailure(ExceptionResponse exceptionResponse, BaseException baseException) {
                LOG.E(TAG, "exceptionResponse:code " + exceptionResponse.code + " msg:" + exceptionResponse.msg);
            }

            @Override
            public void onSuccess(NetResponse<String> netResponse) {
                LOG.D(TAG, "上报服务端push相关信息:" + netResponse.body);
            }
        });
    }

    /**
     * Builds the notification but does not post it. On Android O and later the builder must be
     * given a channel id, so the push SDK's default channel is used there, while older versions
     * use the constructor without a channel.
     */
    public static Notification getCustomNotification(Context context, PushItem pushItem, Bitmap bitmap) {
        LOG.I(TAG, "handleNotificationMessage pushItem:" + pushItem.toString());

        int icon = getNotificationIconId();
        Notification notification = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = UPushNotificationChannel.getDefaultMode(context);
            //构建Notification对象
            builder = new Notification.Builder(context, notificationChannel.getId());
        } else {
            builder = new Notification.Builder(context);
        }

        // Auto-cancel makes the notification disappear once it is tapped. The title doubles as the
        // ticker text.
        builder.setContentTitle(pushItem.mPushTitle)
                .setContentText(pushItem.mPushContent)
                .setTicker(pushItem.mPushTitle)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(icon)
                .setAutoCancel(true);

        // A recycled bitmap cannot be drawn, so in that case the large icon is left out rather
        // than set.
        if (bitmap != null && !bitmap.isRecycled()) {
            builder.setLargeIcon(bitmap);
        }
        notification = builder.build();
        return notification;
    }


    /**
     * With no visitor id the cached lookup is skipped and an alias is requested. The success
     * handler, however, stores and binds the alias only if a visitor id exists by the time the
     * response arrives.
     */
    public static void getPushAliasAndBindDevice(Context context) {
        // 初始化alias，获取到了，绑定设备；获取不到，请求获取
        String alias = "";

        if (!TextUtils.isEmpty(ZYLoginUtil.getVisitorId())) {
            alias = SPHelperTemp.getInstance().getString(SP_KEY_PUSH_USER_PREFIX + ZYLoginUtil.getVisitorId(), "");
        }


        if (TextUtils.isEmpty(alias)) {
            // 无缓存，请求
            LOG.I(TAG, "alias 不存在，请求");
            String baseUrl = URL.URL_BASE_PHP;
            String apiName = "/cocoon/alias/gen";

            // The alias request takes no parameters. On failure nothing is cached, so the next
            // call requests again.
            ZYNetWorkClient.getNetWorkData(baseUrl, apiName, null, new RequestListener<PushAliasBean>() {
                @Override
                public void onFailure(ExceptionResponse exceptionResponse, BaseException baseException) {
                    LOG.E(TAG, "exceptionResponse:code " + exceptionResponse.code + " msg:" + exceptionResponse.msg);
                }

                @Override
                public void onSuccess(NetResponse<PushAliasBean> netResponse) {
                    String body = netResponse.body.body;
                    // The visitor id is read again at response time, so the alias is cached under
                    // whichever visitor is current when the reply comes back.
                    if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(ZYLoginUtil.getVisitorId())) {
                        // 用当前 visitor_id 作为 key 保存
                        SPHelperTemp.getInstance().setString(SP_KEY_PUSH_USER_PREFIX + ZYLoginUtil.getVisitorId(), body);
                        LOG.I(TAG, "alias 请求获取到，申请绑定设备");
                        bindDevice(context, body);
                    }
                }
            });
        } else {
            // 有缓存，绑定设备
            LOG.I(TAG, "alias 已存在，申请绑定设备");
            bindDevice(context, alias);
        }
    }

    public static int getNotificationIconId() {
        return R.drawable.ic_notification_icon;
    }


    /**
     * Stamps the foreground time first, so that a later onAppBackground can measure how long the
     * app stayed in front, and then schedules the delayed report.
     */
    public static void onAppForeground() {

        // 记录启动时间
        foregroundTime = System.currentTimeMillis();

        launchAPPEvent();
    }


    /**
     * Example: foreground at 1000 and background at 1400 gives 400, which is under 600. isIgnore
     * is set, so the runnable that fires at 1600 reports nothing. A stay of 600 ms or more leaves
     * the flag untouched.
     */
    public static void onAppBackground() {

        // 记录切后台事件
        backgroundTime = System.currentTimeMillis();

        // 从前台切后台的时长 < 600ms，忽略
        if (backgroundTime - foregroundTime < MAX_HOT_EVENT_DELAY_TIME) {
            isIgnore = true;
        }
    }

    /**
     * Posts the shared runnable MAX_HOT_EVENT_DELAY_TIME ms later. The report is made when the
     * runnable runs, not at foreground time, which gives onAppBackground the chance to suppress
     * it.
     */
    public static void launchAPPEvent() {

        if (launchAPPRunnable == null) {
            launchAPPRunnable = new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag here means it cancels only one report, and the next
                    // foreground is reported as normal.
                    if (isIgnore) {
                        isIgnore = false;
                        return;
                    }

                    // 推送打开的热启动事件
                    if (isPushHotLaunch) {
                        ShortPlayApplication.getInstance().reportStartEvent("hot", "push");
                        isPushHotLaunch = false;
                    } else if (isNotificationLaunch) {
                        ShortPlayApplication.getInstance().reportStartEvent("hot", "notifcation");
                        isNotificationLaunch = false;
                    } else {
                        ShortPlayApplication.getInstance().reportStart("hot");
                    }

                }
            };
        }

        // 600ms 后执行
        HandlerUtil.postDelay(MAX_HOT_EVENT_DELAY_TIME, launchAPPRunnable);
    }

    /**
     * The "body" extra holds the raw UMessage JSON. An empty extra does nothing, and any parsing
     * or dispatch exception is printed and skipped, with no navigation.
     */
    public static void handlePushIntent(Context context, Intent intent) {
        String body = intent.getStringExtra(EXTRA_BODY);
        if (TextUtils.isEmpty(body)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(body);
            final UMessage uMessage = new UMessage(json);
            PushItem pushItem = parserData(uMessage);
            handlePushIntent(context, pushItem);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void handlePushIntent(Context context, PushItem pushItem) {

        // A null jump URL is treated as empty, so the type lookup still runs.
        String url = pushItem.mPushJumpUrl == null ? "" : pushItem.mPushJumpUrl;

        Uri uri = Uri.parse(url);
        String type = uri.getQueryParameter("type");
        LOG.D(TAG, "handlePushIntent type:" + type);

        // Dispatch depends on the "type" query parameter of the jump URL. Unrecognised or missing
        // types open the whole URL as an H5 page.
        switch (type == null ? "" : type) {
            // Example: "...?type=channel&dType=tab_store&pageType=p" opens MainActivity on tab 1
            // with type "p".
            case PUSH_TYPE_CHANNEL:

                String dType = uri.getQueryParameter("dType");
                String pageType = uri.getQueryParameter("pageType");

                jumpToTab(context, getTabIndex(dType), pageType);

                break;

            // A missing or non-numeric playID makes parseInt throw. The exception is printed and
            // no screen opens.
            case PUSH_TYPE_PLAYER:

                // 去播放页
                String playId = uri.getQueryParameter("playID");
                try {
                    int id = Integer.parseInt(playId);
                    jumpToPlayer(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // The full URL, including its type query, is handed to the H5 page unchanged.
            case PUSH_TYPE_H5:

                jumpToH5(context, url, "");

                break;

            case PUSH_TYPE_RANKING:

                String rankingID = uri.getQueryParameter("rankingID");
                jumpToBillBoard(context, rankingID);

                break;

            default:
                jumpToH5(context, url, "");
        }
    }

    /**
     * Maps "tab_home" to 0, "tab_store" to 1 and "tab_mine" to 2.
     */
    public static int getTabIndex(String dType) {
        int index = 0;
        // Any dType other than the three listed, or none, maps to index 0, the same as tab_home.
        switch (dType == null ? "" : dType) {
            case "tab_mine":
                index = 2;
                break;
            case "tab_home":
                index = 0;
                break;
            case "tab_store":
                index = 1;
                break;
        }
        return index;
    }

    /**
     * CLEAR_TOP brings an existing MainActivity forward and removes the activities above it.
     * NEW_TASK lets the start succeed when the context is not an Activity. The tab index and page
     * type travel as the "tab" and "type" extras.
     */
    public static void jumpToTab(Context context, int index, String type) {
        Intent intent = new Intent(context, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("tab", index);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    /**
     * Starts the billboard screen inside the named RePlugin plugin, using its plugin and class
     * names, and passes the ranking id as "billboard_id".
     */
    public static void jumpToBillBoard(Context context, String rankingId) {
        Intent intent = new Intent();
        intent.putExtra("billboard_id", rankingId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RePlugin.startActivity(context, intent, "pluginwebdiff_playstore_shortplay", "com.torbedor.shortplay.playstore.activity.BillBoardMoreActivity");
    }

    /**
     * H5Activity is started from an Activity, so when the context is not one the top of
     * ActivityStack is used instead. A non-empty id is passed on together with true; otherwise ""
     * is passed with false. Every call in this class passes "".
     */
    public static void jumpToH5(Context context, String url, String id) {

        Activity activity = null;

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityStack.getInstance().getTopActivity();
        }

        if (!TextUtils.isEmpty(id)) {
            H5Activity.startToH5(activity, url, id, true);
        } else {
            H5Activity.startToH5(activity, url, "", false);
        }
    }

    /**
     * Scans ActivityStack's static list for any MainActivity instance. An empty list gives false.
     */
    public static boolean isMainActivityExist() {
        boolean isExist = false;
        ActivityStack.getInstance();
        List<Activity> list = ActivityStack.activityList;
        for (Activity activity : list) {
            if (activity instanceof MainActivity) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * The player is reached through a router provider looked up by its path, and the bundle marks
     * "push" as the source under EXTRA_TOUFANG.
     */
    public static void jumpToPlayer(int id) {

        IPlayerProvider player = (IPlayerProvider) Router.getInstance().getProvider("/plugin/pluginwebdiff_player_shortplay/player/PlayerProviderImpl");
        // Without the player module there is nowhere to go.
        if (player == null) {
            LOG.E(TAG, "jumpToPlayer: no player provider");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TOUFANG", "push");
        player.gotoPlayPage(id, 1, bundle);
    }

    /**
     * Unlike handlePushIntent, this always starts MainActivity. It carries the raw message JSON
     * under "body", the same key handlePushIntent(Context, Intent) reads, and sets fromPush true.
     * Tab extras are added only for the channel type.
     */
    public static void launchAPPFromPush(Context context, UMessage uMessage, PushItem pushItem) {

        String url = pushItem.mPushJumpUrl == null ? "" : pushItem.mPushJumpUrl;

        Uri uri = Uri.parse(url);
        String type = uri.getQueryParameter("type");
        String dType = uri.getQueryParameter("dType");
        String pageType = uri.getQueryParameter("pageType");

        Intent intent = new Intent(context, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("body", uMessage.getRaw().toString());

        if (PUSH_TYPE_CHANNEL.equals(type)) {
            intent.putExtra("tab", getTabIndex(dType));
            intent.putExtra("type", pageType);
        }

        intent.putExtra("fromPush", true);

        context.startActivity(intent);

    }

    /**
     * The payload comes from the "msg" extra when extras exist, and otherwise from the custom
     * field. An empty payload returns a blank PushItem.
     */
    public static PushItem parserData(UMessage uMessage) {
        PushItem pushItem = new PushItem();

        String data = null;
        Map<String, String> map = uMessage.getExtra();
        if (map != null && map.size() > 0) {
            data = map.get("msg");
        } else {
            data = uMessage.getCustom();
        }

        try {
            if (TextUtils.isEmpty(data))
                return pushItem;
            JSONObject json = new JSONObject(data);

            String id = json.optString("id", "");
            String title = json.optString("title", "");
            String content = json.optString("msg", "");
            String iconUrl = json.optString("url", "");
            String action = json.optString("action", "");
            String time = json.optString("time", "");
            // "show" defaults to "3". A non-numeric value makes Integer.valueOf throw, so the
            // fields assigned before mPushNet are kept while the data fields and mPushExtralStr
            // stay unset. Example: {"title":"T","show":"x"} gives title "T" and no jump URL.
            String net = json.optString("show", "3");
            json.optString("type", "");

            pushItem.mPushID = id;
            pushItem.mPushTitle = title;
            pushItem.mPushContent = content;
            pushItem.mPushIconURL = iconUrl;
            pushItem.mPushAction = action;
            pushItem.mPushInvaidTime = time;
            pushItem.mPushNet = Integer.valueOf(net);

            JSONObject pushData = json.optJSONObject("data");

            if (pushData != null) {
                pushItem.mPushData = pushData.toString();

                // Only the exact value 1 turns on the badge; 0, a missing value or any other
                // number leaves it off.
                int showBadge = pushData.optInt("show_badge", 0);
                pushItem.mShowBadge = showBadge == 1;

                // Without a "data" object the jump URL, custom data and badge flag stay as
                // PushItem initialises them.
                String pushJumpUrl = pushData.optString("url", "");
                pushItem.mPushJumpUrl = pushJumpUrl;

                // org.json's optString without a fallback returns "" for a missing key.
                String bussinessJson = pushData.optString("businessJson");
                pushItem.mPushCustomData = bussinessJson;
            }

            // Reached only when every step above succeeded, because an exception jumps past this
            // line.
            pushItem.mPushExtralStr = data;
        } catch (Exception e) {
            LOG.e(e);
        }
        return pushItem;
    }

    /**
     * A null item is ignored. Any exception while building or sending the event is printed, and
     * the event is dropped.
     */
    public static void reportPushClickEvent(PushItem pushItem) {
        if (pushItem == null) {
            return;
        }

        //神策事件上报
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("window_name", "push");
            jsonObject.put("push_id", pushItem.mPushID);

            Uri uri = Uri.parse(pushItem.mPushJumpUrl);
            String windowType = uri.getQueryParameter("category");
            jsonObject.put("window_type", windowType);

            // The drama id is added from playID only when the category query is "duanju"; for
            // every other category only the window type is sent.
            if ("duanju".equals(windowType)) {
                String drama_id = uri.getQueryParameter("playID");
                jsonObject.put("duanju_id", drama_id);
            }
            SensorEventUtil.trackEvent("click_window", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
