/*
 * Builds the CSJ (TTAdSdk) configuration, starts that SDK once, and exposes its TTAdManager
 * through get(). init delegates to doInit, which passes buildConfig's result to TTAdSdk.init. Its
 * callback logs success and reports failures to ReportInitMonitor with the SDK's own code and
 * message. sInit is set right after the init call, before any callback arrives. So get() works as
 * soon as doInit returns, and a failed init is not retried.
 */
package com.torbedor.shortplay.ad.init.holder;

import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.torbedor.shortplay.ad.init.ReportInitMonitor;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;

public class TTAdManagerHolder {
    public static boolean sInit;

    public static TTAdConfig buildConfig(Context context) {
        LOG.I("sdk_init", "csj appId = " + "YOUR_CSJ_APP_ID");
        return new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(APPUtil.getPackageName(context))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public TTLocation getTTLocation() {
                        return null;
                    }

                    @Override
                    public boolean alist() {
                        return NetwarnConfirm.isAgreePrivacyDialog();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        // Both conditions must hold: API 29 with agreement gives true, while API
                        // 30 gives false whatever the user chose.
                        return Build.VERSION.SDK_INT < 30 && NetwarnConfirm.isAgreePrivacyDialog();
                    }

                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public String getDevOaid() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return NetwarnConfirm.isAgreePrivacyDialog();
                    }
                }) //设置自定义控制器
                .build();
    }

    public static void doInit(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    LOG.I("sdk_init", "csj 初始化成功");
                }

                @Override
                public void fail(int i, String s) {
                    LOG.E("sdk_init", " csj 初始化失败：" + i +"=" + s);
                    ReportInitMonitor.reportSdkInitFail(ReportInitMonitor.SDK.CSJ, i, s);
                }
            });
            sInit = true;
        }
    }

    public static void init(Context context) {
        doInit(context);
    }

    /**
     * Callers must run init first; before that, this throws a RuntimeException instead of
     * returning null.
     */
    public static TTAdManager get() {
        if (sInit) {
            return TTAdSdk.getAdManager();
        } else {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
    }
}
