/*
 * Keeps process-wide identity settings in static fields and starts logging, shared preferences and
 * IMEI/OAID restoration in a single init call. The getters return null until init has run. Inside
 * init, LOG and SPUtils are set up before either restore call. loadLibrary reports a failed native
 * load through the stored callback instead of throwing.
 */
package com.torbedor.iReader.app.identity;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.identity.imei.IMEIHelper;
import com.torbedor.iReader.app.identity.oaid.OAIDHelper;
import com.torbedor.iReader.app.identity.oaid.utils.LOG;
import com.torbedor.iReader.app.identity.oaid.utils.SPUtils;

import java.util.Map;

public class IdentityInitHelper {
    public static final String TAG_MSG_REPORT = "Identity-";

    /**
     * Null until init stores the Application here.
     */
    public static Context sApplication = null;
    public static boolean isDebug = false;
    public static boolean isMainProcess = true;
    public static IdentityCallback sIdentityCallback;

    public static Context getApplication() {
        return sApplication;
    }

    public static IdentityCallback getIdentityCallback() {
        return sIdentityCallback;
    }

    public static void init(@NonNull Application application, boolean isDebug, boolean isMainPro, String imei, String imei2, String oaid, @NonNull IdentityCallback callback) {
        sApplication = application;
        sIdentityCallback = callback;
        IdentityInitHelper.isDebug = isDebug;
        // These fields are assigned before any helper below runs, so the static getters already
        // return them during those calls.
        isMainProcess = isMainPro;
        //初始化log
        LOG.init(isDebug);
        //初始化SPUtils
        SPUtils.init(application);
        //使用 IMEI、OAID 去恢复数据
        IMEIHelper.restoreIMEI(imei, imei2);
        // OAID restore runs only on API 22 and above; on older devices the oaid argument is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            OAIDHelper.restoreOAID(oaid);
        }
        LOG.I(TAG_MSG_REPORT, "初始化完成");
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isMainProcess() {
        return isMainProcess;
    }

    public static void loadLibrary() {
        // 加载 msaoaidsec 库
        try {
            // Same API 22 gate as the OAID restore in init.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                System.loadLibrary("msaoaidsec");
            }
        } catch (Throwable e) {
            if (sIdentityCallback != null) {
                sIdentityCallback.captureException(new Exception(TAG_MSG_REPORT + "loadLibrary(msaoaidsec)", e));
            }
        }
    }

    /**
     * Host-supplied hooks stored by init; in this class only captureException is called.
     */
    public interface IdentityCallback {
        void tfReporter(int type);

        boolean isAgreePrivacy();

        String getBaseUrl();

        void captureMessage(String message);

        void captureException(Throwable throwable);

        boolean isNetValid();

        boolean isAllowNetConnect();

        Map<String, String> addParam(Map<String, String> baseParamTCompatMap);

        Map<String, String> addSignHeaderParam(String url, Map<String, String> headerParam, Map<String, String> baseParamTCompatMap);
    }
}
