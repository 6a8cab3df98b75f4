/*
 * Sets up crash monitoring and performance monitoring, each only after the user has accepted the
 * privacy dialog. init2 is the entry point. It queues crash setup on the thread pool, then runs
 * performance setup directly on the main thread or posts it there. Each setup is guarded by its
 * own volatile flag, so later calls return early once it has run. If privacy is not yet accepted,
 * a later call can still perform the setup. pageViewTags is a shared static map that crash reports
 * attach as custom data.
 */
package app.monitor;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apm.insight.AttachUserData;
import com.apm.insight.CrashType;
import com.apm.insight.ICrashCallback;
import com.apm.insight.MonitorCrash;
import com.apm.insight.log.VLog;
import com.bytedance.apm.insight.ApmInsight;
import com.bytedance.apm.insight.ApmInsightAgent;
import com.bytedance.apm.insight.ApmInsightInitConfig;
import com.bytedance.apm.insight.IDynamicParams;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.iReader.app.hoist.HoistConstant;
import com.torbedor.iReader.app.hoist.HoistManager;
import com.torbedor.utils.Device;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.monitor.MonitorUtil;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.ReaderShortTask;

import java.util.HashMap;
import java.util.Map;

import app.config.ApmConfig;

public class ApmMonitor {
    public static final String LOG_TAG = "APM_INIT";

    /**
     * Created at most once, since crash setup calls init only while this is null, and then handed
     * to MonitorUtil.
     */
    public static volatile MonitorCrash monitorCrash;
    public static volatile boolean apmInitialized;
    public static volatile boolean apmInsightStarted;
    /**
     * Replaced, not merged, by setPageViewTags. getPageViewTags returns this same reference, not a
     * copy.
     */
    public static HashMap<String, String> pageViewTags = new HashMap<>();

    public static HashMap getPageViewTags() {
        return pageViewTags;
    }

    /**
     * 初始化 apm 性能监控
     */
    public static void initApmInsight(Application application) {
        // Returns without setting any flag when privacy is not accepted, so a call made after
        // acceptance can still start monitoring.
        if (apmInsightStarted || !NetwarnConfirm.isAgreePrivacyDialog()) {
            return;
        }

        final ApmInsightInitConfig.Builder builder = ApmInsightInitConfig.builder();
        builder.aid(ApmConfig.APP_ID);
        builder.token(ApmConfig.TOKEN);

        /**
         * 开启卡顿监控与严重卡顿监控
         */
        builder.blockDetect(true);
        builder.seriousBlockDetect(true);

        /**
         * 开启帧率（FPS）监控
         */
        builder.fpsMonitor(true);

        /**
         * 开启 WebView 监控
         */
        builder.enableWebViewMonitor(true);

        /**
         * 开启内存、电量、CPU、磁盘、流量监控
         */
        builder.memoryMonitor(true);
        builder.batteryMonitor(true);
        builder.cpuMonitor(true);
        builder.diskMonitor(true);
        builder.trafficMonitor(true);

        /**
         * 日志调试输出
         */
        builder.debugMode(ApmConfig.DEBUG);

        /**
         * 渠道
         */
        builder.channel(Device.getChannel());

        /**
         * 开启日志回捞
         */
        builder.enableLogRecovery(true);

        /**
         * 动态参数
         */
        builder.setDynamicParams(new IDynamicParams() {
            @Override
            public String getSsid() {
                return null;
            }

            @Override
            public String getUserId() {
                return ZYLoginUtil.getUserName();
            }

            @Override
            public String getDid() {
                return null;
            }

            @Override
            public String getAbSdkVersion() {
                return null;
            }

            @Override
            public String getUserUniqueID() {
                return null;
            }
        });

        // The flags and LOG.isAPMInit are set only after the library init returns. Old-log
        // reporting is queued on the thread pool rather than run on the main thread.
        ApmInsight.getInstance().init(application, builder.build());
        VLog.init(application, 20);
        apmInsightStarted = true;
        LOG.isAPMInit = true;
        ThreadPoolTaskHandler.addTask(new ReaderShortTask(() -> LOG.reportOldLog()));
        LOG.I(LOG_TAG, "DID:" + ApmInsightAgent.getDid());
    }

    public static void initLifeObserver(Application application) {
        ApmInsightAgent.initLifeObserver(application);
    }

    /**
     * 启动apm监控
     */
    public static void init2(Application application) {
        /**
         * 初始化 apminsight 崩溃监测
         */
        initCrashMonitor(application);
        // Performance setup always runs on the main looper, while crash setup is queued to the
        // thread pool just above.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initApmInsight(application);
        } else {
            HandlerUtil.runOnUiThread(() -> initApmInsight(application));
        }
    }

    public static void initCrashMonitor(Application application) {
        ThreadPoolTaskHandler.addTask(new ReaderShortTask(() -> {
            if (apmInitialized || !NetwarnConfirm.isAgreePrivacyDialog()) {
                return;
            }

            // The flag is set before the config is built, so other calls that check it afterwards
            // return without repeating the setup.
            apmInitialized = true;
            final MonitorCrash.Config config = MonitorCrash.Config.app(ApmConfig.APP_ID).token(ApmConfig.TOKEN)
                    .channel(ApmConfig.DEBUG ? "测试" : Device.getChannel())
                    .versionName(ApmConfig.VERSION_NAME).versionCode(ApmConfig.VERSION_CODE)
                    .customData(new AttachUserData() {
                        @Nullable
                        @Override
                        public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
                            // Reads the static field when a crash happens, so a map set later
                            // through setPageViewTags is the one reported.
                            return getPageViewTags();
                        }
                    })
                    .pageViewTags(pageViewTags)
                    .dynamicParams(new MonitorCrash.Config.IDynamicParams() {
                        @Override
                        public String getUserId() {
                            return ZYLoginUtil.getUserName();
                        }

                        @Override
                        public String getDid() {
                            return null;
                        }
                    })
                    .build();
            if (monitorCrash == null) {
                monitorCrash = MonitorCrash.init(application, config);
            }
            MonitorUtil.setMonitorCrash(monitorCrash);

            // On a crash of any type, sends an event report with the crash task constant and empty
            // values for all other fields.
            monitorCrash.registerCrashCallback(new ICrashCallback() {
                @Override
                public void onCrash(@NonNull CrashType crashType, @Nullable String s, @Nullable Thread thread) {
                    HoistManager.eventReport(HoistConstant.TASK_TOUFANG_CRASH,"","","","","","");
                }
            }, CrashType.ALL);
        }));
    }

    /**
     * 设置pageViewTags,传空不会覆盖，会重用之前的值
     */
    public static void setPageViewTags(HashMap<String, String> pageViewTags) {
        // A null argument keeps the current map rather than clearing it.
        if (pageViewTags != null) {
            ApmMonitor.pageViewTags = pageViewTags;
        }
    }
}
