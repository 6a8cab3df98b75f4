/*
 * Runs one-time startup setup in onInit: fills the APPUtil build constants, installs a main-looper
 * handler and the application context, sets the storage folder name, routes LOG output to
 * APMLogger, registers lifecycle tracking and configures the web resource cache. The order
 * matters, because initWebCache reads APPUtil.IS_DEBUG and pageInit calls
 * ContextUtils.getContext(), so both depend on earlier steps. The object also offers a log helper
 * and a current-process-name lookup.
 */
package com.torbedor.app.shortvideo.init.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.torbedor.app.host.api.host
import com.torbedor.app.shortvideo.init.Initializer
import com.torbedor.base.APMLogger
import com.torbedor.utils.APPUtil
import com.torbedor.utils.AppLifecycleManager
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.PATH
import yd.WebCacheConfig
import yd.h
import java.io.File
import ren.yale.android.cachewebviewlib.CacheType
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig

object UtilsInit : Initializer() {

    private fun initAppLifecycle(app: Application) {
        AppLifecycleManager.getInstance().init(app)
        app.registerActivityLifecycleCallbacks(pageInit)
    }

    private fun initBuildConfig() {
        // CUSTOMER_ID is the only value taken from the host, as its channel ID; every other field
        // gets a fixed literal.
        val host = host()
        APPUtil.APPLICATION_ID = "com.torbedor.app.shortplay"
        APPUtil.VERSION_CODE = 40180
        APPUtil.VERSION_NAME = "4.1.8"
        APPUtil.IS_DEBUG = false
        APPUtil.IS_DG_CONFIG = false
        APPUtil.IS_TOUFANG = false
        APPUtil.CUSTOMER_ID = host.channelId
        APPUtil.INNER_VERSION_CODE = "114017418"
    }

    /**
     * Nullable so the callback can drop its own reference after it fires once.
     */
    @JvmField
    var pageInit: Application.ActivityLifecycleCallbacks? =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // This runs on the first activity creation only, because the callback unregisters
                // itself here. It needs ContextUtils.init to have run first.
                ContextUtils.getContext().unregisterActivityLifecycleCallbacks(this)
                this@UtilsInit.pageInit = null
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        }

    private fun initLog() {
        LOG.init(false)
        LOG.setLogMonitor { tag, msg, err ->
            APMLogger.log(tag, msg, err)
        }
    }

    fun log(err: Int, tag: String, msg: String, throwable: Throwable? = null) {
        // Only Log.ERROR goes to LOG.E, and any other priority, such as WARN or DEBUG, goes to
        // LOG.I. The throwable is passed only when it is non-null.
        if (err == Log.ERROR) {
            if (throwable != null) {
                LOG.E(tag, msg, throwable)
            } else {
                LOG.E(tag, msg)
            }
        } else {
            LOG.I(tag, msg)
        }
    }

    /**
     * Finds the entry in runningAppProcesses whose pid equals this process's pid. It returns an
     * empty string when the list is null, when no entry matches, or when any Throwable is thrown.
     */
    fun getCurrentProcessName(context: Context): String {
        // 获取 当前Pid
        val pid = android.os.Process.myPid()
        return try {
            // noinspection ConstantConditions
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            manager.runningAppProcesses?.find {
                it.pid == pid
            }?.processName ?: ""
        } catch (e: Throwable) {
            ""
        }
    }

    private fun initWebCache(context: Context){
        val webCacheBuilder = WebCacheConfig.Builder(context)
        CacheExtensionConfig.k("html")
        val extensionConfig = CacheExtensionConfig()
        extensionConfig.j("html")
        // The cache limit works out to 100 × 1024 × 1024 = 104,857,600 bytes. Debug logging
        // follows APPUtil.IS_DEBUG, which initBuildConfig has set to false.
        webCacheBuilder
            .webCacheDir(File(context.cacheDir, "webview_cache")) // 静态资源（比如css，js等）文件存放目录,
            .dynamicCacheDir(File(context.cacheDir, "dynamic_webview_cache")) // 动态资源（比如html）文件存放目录
            .maxCacheSize(100L * 1024 * 1024) // 最大缓存（单位：字节）
            .connectTimeout(20) // 连接超时时间
            .readTimeout(20) // 读取超时时间
            .debug(APPUtil.IS_DEBUG) // 是否开启调试日志
            .cacheType(CacheType.FORCE) // 页面加载的缓存策略：强制加载or优先加载
            .cacheExtensionConfig(extensionConfig) // 增加缓存某些数据
        h.getInstance().init(webCacheBuilder)
        LOG.D("CacheWebView", "init")
    }

    override fun onInit(app: Application) {
        initBuildConfig()
        // Main-looper handler, so work posted through HandlerUtil runs on the UI thread.
        HandlerUtil.setCurrentHandler(Handler(Looper.getMainLooper()))
        ContextUtils.init(app)
        // The folder name is set before PATH.init runs.
        PATH.FOLDER_NAME = "iReader"
        PATH.init()
        initLog()
        initAppLifecycle(app)
        initWebCache(app)
    }
}
