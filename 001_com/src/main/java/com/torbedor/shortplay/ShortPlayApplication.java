/*
 * Sets up the application process in two phases that Android runs in order: attachBaseContext
 * records the launch time, publishes the instance and main Handler and fills APPUtil's constants,
 * and onCreate then builds storage, the plugin-aware router, lifecycle tracking, receivers, paths
 * and the network client. After that it marks the main thread and isInitialized, runs the
 * consent-dependent init and push set-up, and moves the remaining work to a background task. Other
 * classes read its static fields (instance, isInitialized, launchTime) and use runOnMainThread and
 * reportStart, so their values depend on how far this start-up has got.
 */
package com.torbedor.shortplay;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.bytedance.apm.agent.v2.instrumentation.AppAgent;
import com.qihoo360.replugin.RePlugin;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.iReader.app.hoist.HoistManager;
import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.network.NetworkChangeReceiver;
import com.torbedor.network.URL;
import com.torbedor.network.interceptor.ErrorInterceptor;
import com.torbedor.readBasics.net.network.NetworkClient;
import com.torbedor.router.annotation.Module;
import com.torbedor.router.annotation.Modules;
import com.torbedor.router.api.Router;
import com.torbedor.router.api.RouterPluginCallBack;
import com.torbedor.shortplay.push.UmengPushManager;
import com.torbedor.shortplay.push.util.APPBadgeUtil;
import com.torbedor.update.fileDownload.apk.ApkReceiver;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.AppLifecycleManager;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Device;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.PATH;
import com.torbedor.utils.ZYConfig;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.config.CommonConfig;
import com.torbedor.utils.db.sp.SpWaitKiller;
import com.torbedor.utils.event.SensorDataManager;
import com.torbedor.utils.mmkv.KVStorage;
import com.torbedor.utils.monitor.MonitorUtil;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.ReaderShortTask;

import app.dns.DnsInitializer;
import app.monitor.ApmMonitor;

import helper.AppStateListener;
import helper.InitHelper;
import helper.ProcessHelper;
import helper.StartupHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dns;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.PluginConfig;

/**
 * The module names match the mapping classes that TorbedorRouterInit calls.
 */
@Module("shortplay")
@Modules(value = {"shortplay", "base", "host", "feed", "main", "mine", "player", "collect", "ad"})
public class ShortPlayApplication extends MultiDexApplication {
    // Log tag for the DNS lookup and the start-report logs.
    public static final String TAG = "ShortPlayApplication";

    // Created in attachBaseContext and handed to HandlerUtil, so messages posted from anywhere go
    // to HandlerUtil.handleMessage.
    public Handler mainHandler;
    // Null until onCreate sets it; runOnMainThread compares against it.
    public Thread mainThread;

    // Assigned in attachBaseContext, so getInstance returns null before the base context is
    // attached.
    public static ShortPlayApplication instance;

    public static ShortPlayApplication getInstance() {
        return instance;
    }
    // Set only after the router and network are ready in onCreate; MainProviderImpl checks it
    // before sending a start report.
    public static boolean isInitialized = false;

    public static boolean isCreated = false;

    // Taken right after super.attachBaseContext and later passed to HoistManager from the
    // background task.
    public static long launchTime = 0;

    // End of onCreate (StartupHelper.onAppCreated); the main page measures its cold start from it.
    public static long applicationOnCreateTime = 0;

    // Set by a relaunch, so the next start counts as cold.
    public static boolean coldLaunch = false;

    // Passed to ZYLoginUtil and ZYPlatformUtil in onCreate's background task.
    public ZYConfig config = ZYConfig.RELEASE;

    public ShortPlayApplication() {
        AppAgent.onTrace("<init>", true);
        AppAgent.onTrace("<init>", false);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void attachBaseContext(Context base) {
        AppAgent.onTrace("attachBaseContext", true);
        super.attachBaseContext(base);
        launchTime = System.currentTimeMillis();
        // Runs before instance and ContextUtils are set; onCreate later calls RePlugin.a.e().
        RePlugin.a.c(this, new PluginConfig().setEnabled(true));
        instance = this;
        ContextUtils.init(this);
        // Handler's no-argument constructor binds to the Looper of the calling thread, which here
        // is the thread attaching the context.
        mainHandler = new MessageHandler();
        HandlerUtil.setCurrentHandler(mainHandler);
        configureAppUtil();
        // Application.getProcessName exists only from API 28, so older devices skip the
        // per-process set-up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ProcessHelper.initForProcess(this, Application.getProcessName());
        }
        AppAgent.onTrace("attachBaseContext", false);
    }

    /**
     * 配置APPUtil
     **/
    private void configureAppUtil() {
        //当前app的包名
        APPUtil.APPLICATION_ID = "com.torbedor.app.shortplay";
        //当前app的插件版本
        APPUtil.PLGUIN_API_VERSION = 7720200;
        //APP的版本号
        APPUtil.VERSION_CODE = 10900;
        //APP的版本名称
        APPUtil.VERSION_NAME = "1.0.9";
        APPUtil.INNER_VERSION_CODE = "101090009";
        // configureAppUtil runs from attachBaseContext, which comes before onCreate, so
        // NetworkClient.init in initNetwork reads IS_DEBUG false.
        APPUtil.IS_DEBUG = false;
        APPUtil.IS_TOUFANG = false;
        APPUtil.VERSION_MINE = 105;
        APPUtil.VERSION_BOOKSTORE = 107;
        APPUtil.VERSION_BOOKSHELF = 107;
        APPUtil.VERSION_READER = 110;
        APPUtil.VERSION_BOOKDETAILS = 104;
        APPUtil.VERSION_SEARCH = 104;
        //发现
        APPUtil.VERSION_FIND = 101;
        APPUtil.IS_DG_CONFIG = false;
        APPUtil.CUSTOMER_ID = "341209";
        //文件夹名称
        PATH.FOLDER_NAME = "iReader";
    }



    private void initStorage() {
        KVStorage.init(this);
    }



    private void initNetwork() {
        //DNS初始化
        DnsInitializer.initDns();
        NetworkClient.init(this, APPUtil.IS_DEBUG);
        // Resolves each host through the MSDK resolver and falls back to the system resolver when
        // the call throws, returns nothing, or leaves no usable address; for example a result with
        // two IPs and a "0" entry gives a list of two addresses.
        Dns ha = new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                Log.e(TAG, "lookup: " + "--------start-------");
                String strIPList;
                //解析
                try {
                    strIPList = MSDKDnsResolver.getInstance().getAddrByName(hostname);
                } catch (Exception e) {
                    Log.e(TAG, "lookup: " + e.getMessage());
                    Log.e(TAG, "lookup: -----end-----Exception-----");
                    return Dns.SYSTEM.lookup(hostname);
                }
                //解析不到结果，使用兜底方案
                if (TextUtils.isEmpty(strIPList)) {
                    Log.e(TAG, "lookup: " + "------end----TextUtils.isEmpty-----");
                    return Dns.SYSTEM.lookup(hostname);
                }
                //多个IP以“;”分隔
                String[] ipArr = strIPList.split(";");
                // Only a string of nothing but ';' gets here; it falls back to the system lookup.
                if (0 == ipArr.length) {
                    Log.e(TAG, "lookup: " + "-----end----0 == ipArr.length-----");
                    return Dns.SYSTEM.lookup(hostname);
                }

                List<InetAddress> inetAddressList = new ArrayList<>(ipArr.length);
                for (String ip : ipArr) {
                    Log.e(TAG, "lookup()    hostname: " + hostname + "   ip: " + ip);
                    // A "0" entry is not an address and is skipped.
                    if ("0".equals(ip)) {
                        continue;
                    }
                    try {
                        Log.e(TAG, "lookup() 可用的IP: " + ip);
                        inetAddressList.add(InetAddress.getByName(ip));
                    } catch (UnknownHostException ex) {
                        continue;
                    }
                }

                if (inetAddressList.size() == 0) {
                    Log.e(TAG, "lookup: " + "-----end----inetAddressList.size() == 0----");
                    return Dns.SYSTEM.lookup(hostname);
                }

                Log.e(TAG, "lookup: " + "-------end----正常----" + inetAddressList.toString());
                return inetAddressList;
            }
        };
        // The custom Dns and ErrorInterceptor apply to every request built by NetworkClient, with
        // URL_BASE_PHP as the base URL.
        NetworkClient.getInstance().setDNS(ha).addInterceptor(new ErrorInterceptor())
                .setBaseUrl(URL.URL_BASE_PHP);

    }


    /**
     * 上报统计初始化
     **/
    public void reportStart(String start_type) {
        // The source is always "icon"; only the start type varies between callers, such as "cold"
        // or "other".
        reportStartEvent(start_type, "icon");
    }

    /**
     * 初始化上报
     *
     * @param start_type   启动方式
     * @param start_source 来源
     */
    public void reportStartEvent(String start_type, String start_source) {
        // With no logged-in user name nothing is sent, so starts before login are not reported.
        if (TextUtils.isEmpty(ZYLoginUtil.getUserName())) {
            //没有帐号，不上报
            LOG.I(TAG, "没有帐号，不上报");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("tracking_type", "init");
            data.put("start_type", start_type);
            data.put("start_source", start_source);
            data.put("page", "");
            data.put("page_type", "");
            data.put("from_page", "");
            data.put("from_page_type", "");
            // The event is queued and then flushed right away instead of waiting for the next
            // batch.
            SensorDataManager.trackEvent("init_app", data);
            SensorDataManager.sendSensorDataNow();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final void runOnMainThread(Runnable runnable) {
        final Thread currentTimeThread = Thread.currentThread();
        // Before onCreate sets mainThread it is null, so every call posts to mainHandler even when
        // already on the main thread.
        if (currentTimeThread != mainThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onCreate() {
        AppAgent.onTrace("onCreate", true);
        super.onCreate();
        // Set before any other onCreate work, unlike isInitialized, which follows router and
        // network set-up.
        isCreated = true;
        SpWaitKiller.Companion.builder(this).build().work();
        IdentityInitHelper.loadLibrary();
        RePlugin.a.e();
        initStorage();
        // Plugin classes are loaded through the plugin's own context; when RePlugin has no context
        // for the name, a "load_plugin_fail" error with the plugin name is reported and the router
        // gets null.
        Router.getInstance().init(this, new RouterPluginCallBack() {
            @Override
            public ClassLoader fetchClassLoaderByName(String name) {
                Context remoteCtx = RePlugin.fetchContext(name);
                if (remoteCtx == null) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("pluginName", name);
                    MonitorUtil.reportCustomErr("load plugin fail", "load_plugin_fail", paramsMap);
                    return null;
                }
                return remoteCtx.getClassLoader();
            }

            @Override
            public void onSavePluginPage(String hostAction, String pluginPage) {
                // Stores each plugin page under the "plugin_page_config" group, keyed by host
                // action.
                CommonConfig.setString("plugin_page_config", hostAction, pluginPage);
            }

        });
        //注册Activity生命周期监听
        AppLifecycleManager.getInstance().init(this);
        // Package added/removed (ends the APK download that brought it) and network back (resumes
        // waiting downloads), for the life of the process.
        ApkReceiver.register(this);

        //初始化文件目录
        PATH.init();

        initNetwork();
        // The player screens follow wifi/mobile changes on LiveDataBus "key_network_change_wifi_4G".
        NetworkChangeReceiver.register(this);

        // onCreate runs on the main thread, so this is the thread that runOnMainThread compares
        // against from now on.
        mainThread = Thread.currentThread();
        isInitialized = true;

        // preInit runs only when the privacy dialog was already answered on an earlier launch;
        // setup below runs every time.
        if (NetwarnConfirm.isClickPrivacyDialog()) {
            InitHelper.preInit();
        }
        InitHelper.setup(this);
        //友盟预初始化
        // Full push init only in the main process, and only once consent is stored; the first
        // agree starts it through InitHelper.initAfterAgree.
        UmengPushManager.initSDK(this, Device.CUSTOMER_ID, "com.torbedor.shortplay", ProcessHelper.isMainProcess(this) && NetwarnConfirm.isAgreePrivacyDialog());
        //异步
        ThreadPoolTaskHandler.addTask(new ReaderShortTask(() -> {
            LOG.init(false);
            ApmMonitor.initLifeObserver(ShortPlayApplication.this);
            InitHelper.initInBackground();
            ZYLoginUtil.init(config);
            ZYPlatformUtil.initConfig(config);
            HoistManager.setApplicationTime(launchTime);
            if (NetwarnConfirm.isClickPrivacyDialog()) {
                InitHelper.initSdk(ShortPlayApplication.this, false);
            }
            // Set only after the background init above has run, so it also tells readers that this
            // task has finished.
            APPUtil.mCalledOnCreate = true;
            AppLifecycleManager.getInstance().register(new AppStateListener(ShortPlayApplication.this));
            APPBadgeUtil.resetBadgeCount(instance);
        }));
        StartupHelper.onAppCreated();
        AppAgent.onTrace("onCreate", false);
    }

    // Inner class, so each instance holds the application; every message goes to HandlerUtil.
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            HandlerUtil.handleMessage(msg);
        }

    }

    /**
     * Glide内存处理
     **/
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets Glide drop its caches when the system is low on memory.
        Glide.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden the Glide memory cache is cleared fully; the level is still passed
        // to Glide for its own trimming.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).onTrimMemory(level);
    }

}
