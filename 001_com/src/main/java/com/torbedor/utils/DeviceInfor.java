/*
 * Gathers device, screen, SIM, network and identifier values into static fields, and turns them
 * into a query string for requests. init runs once. It restores a cached OAID and reads build
 * fields. initTelepone then fills the app name, screen metrics and Android ID, and reads SIM
 * operator, IMEI and network type only when the phone-state permission and the stored net_warn_key
 * flag allow. Last, initOAID starts a request whose callbacks store the value, rebuild mURL and
 * notify mOaidUpdater. Many identifier readers return defaults until
 * NetwarnConfirm.isAgreePrivacyDialog() is true. The rest are stateless helpers for network codes,
 * navigation-bar checks, local IP/MAC and stack text.
 */
package com.torbedor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.iReader.app.identity.oaid.OAIDHelper;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.monitor.MonitorUtil;
import com.torbedor.utils.permission.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

public class DeviceInfor {

    /**
     * Within this class only exit() writes these two flags, resetting both to false.
     */
    public static boolean isOAIDGet = false;
    public static boolean isOAIDReport = false;

    public static final String TAG = "DeviceInfor";
    /**
     * apn未知时标记为99
     */
    public static final int NET_TYPE_UNKNOW = 99;
    /**
     * Multiplier that packs two codes into one int. getNetWorkType uses it to join class and type,
     * for example class 3 and type 13 give 313. getNetAndApnType uses it again, so 313 with APN
     * code 3 gives 31303.
     */
    public static final int NET_TYPE_COEFFICIENT = 100;


    public static final int NET_WORK_TYPE_UNKNOW = 0;

    /**
     * Sim卡状态
     */
    public static final int SIM_MOBILE = 0;// 中国移动
    public static final int SIM_UNICOM = 1;// 中国联通
    public static final int SIM_INVALID = 2;// 不可用SIM卡标志
    public static final int SIM_TELECOM = 3;// 中国电信

    public static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";

    /**
     * Cached result of getLCDType; null until first computed and never recomputed afterwards.
     */
    public static String mLCDType;
    public static ScreenType mScreenType;
    /**
     * After initDisplayMetrics this holds the longer screen side and mScreenWidth the shorter,
     * whatever the orientation; zero means not yet measured and makes DisplayHeight/DisplayWidth
     * measure lazily.
     */
    public static int mScreenHeight;
    public static int mScreenWidth;
    public static float mScreenDensityDpiY;
    public static String mBrand;// 品牌
    public static String mModelNumber;// 机型
    public static String mAndroidVersion;// android操作系统版本
    public static String mBuildNumber;// 编译版本号
    /**
     * 屏幕英吋
     */
    public static int mScreenInch;
    public static float mScreenInchF;
    public static String mPackageName;
    public static String mURL;
    public static String mSimType = "";
    public static String mIMSI;
    public static String mIMEI;
    /**
     * Placeholder until an IMEI is known. initTelepone copies mIMEI here unconditionally, so after
     * it runs this may hold an empty string instead of the placeholder.
     */
    public static String mIMEIOrNull = "zzzzzzzzzzzz";// 如果IMEI获取不到时，使用全是z的假IMEI
    public static String mAndroidId = "";
    public static String mOaid = "";// 通过OAID获取的字段
    public static String mAPPName;
    public static int mMobileNetworkType;
    /**
     * SDK版本
     */
    public static int mSDKVersion;
    /**
     * App的版本号
     */
    public static int mAppVersionCode;

    /**
     * Set at the end of init even when init threw, so a failed init is not retried.
     */
    public static boolean mInited = false;
    public static String mRomId = "";
    /**
     * Caller's listener; it receives the restored OAID during init and later the result of the
     * request started by initOAID.
     */
    public static OAIDHelper.OAIDUpdater mOaidUpdater;

    /**
     * Synchronized together with the mInited check, so concurrent first calls run the body only
     * once.
     */
    public static synchronized void init(Context context, OAIDHelper.OAIDUpdater updater, boolean firstReport) {
        try {
            if (mInited) {
                return;
            }
            mOaidUpdater = updater;
            mPackageName = context.getPackageName();
            // The OAID persisted by an earlier successful request is published before a new
            // request starts, so the listener can act at once.
            mOaid = SPHelperTemp.getInstance().getString("sp_key_miithelper_oaid", "");
            if (mOaidUpdater != null && !TextUtils.isEmpty(mOaid)) {
                mOaidUpdater.onOAIDSuccess(mOaid);
            }
            if (TextUtils.isEmpty(mPackageName)) {
                mPackageName = "";
            }

            initBrand();

            // Uses the application context from ContextUtils rather than the argument;
            // initTelepone returns immediately if that is null.
            initTelepone(ContextUtils.getContext());

            // Runs last so the request's success callback can build mURL from fields already
            // filled above.
            initOAID(firstReport);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        mInited = true;
    }

    public static void initBrand() {
        mBrand = Build.BRAND;
        mModelNumber = getDevicesInfo();

        mAndroidVersion = Build.VERSION.RELEASE;

        mBuildNumber = Build.DISPLAY;
        // Keeps at most the first 32 characters of the build display string.
        if (mBuildNumber != null && mBuildNumber.length() > 32) {
            mBuildNumber = mBuildNumber.substring(0, 32);
        }

        mSDKVersion = Build.VERSION.SDK_INT;
    }

    /**
     * 获取去掉空格的机型名称
     */
    public static String getDevicesInfo() {
        // All spaces are removed, e.g. "Model X 1" becomes "ModelX1".
        String model = Build.MODEL.replace(" ", "");
        LOG.e("getDevicesInfo str " + model);
        return model;
    }

    public static void initDisplayMetrics() {
        DisplayMetrics metrics = ContextUtils.getContext().getResources().getDisplayMetrics();
        // Normalizes to portrait: for 2400x1080 metrics, width becomes 1080 and height 2400.
        mScreenWidth = metrics.widthPixels >= metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
        mScreenHeight = metrics.widthPixels <= metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
        mScreenDensityDpiY = metrics.ydpi;
        // Vertical dpi is kept only within 20% of densityDpi, bounds computed with integer
        // division. At densityDpi 480 the bounds are 384 and 576, so ydpi 401 is kept and ydpi 300
        // is replaced by 480.
        if (mScreenDensityDpiY > 4 * metrics.densityDpi / 5 && mScreenDensityDpiY < 6 * metrics.densityDpi / 5) {

        } else {
            mScreenDensityDpiY = metrics.densityDpi;
        }

        // Diagonal in inches: 1080x2400 at 420 dpi gives sqrt(1166400 + 5760000) ≈ 2631.8 pixels,
        // divided by 420 ≈ 6.27, rounded to 6, which getScreenType maps to PHONE.
        mScreenInchF = (float) (Math.sqrt(Math.pow(mScreenWidth, 2) + Math.pow(mScreenHeight, 2)) / mScreenDensityDpiY);
        mScreenInch = Math.round(mScreenInchF);
        LOG.E("LOG", "initDisplayMetrics ScreenInch:" + mScreenInch + "," + mScreenInchF + " mScreenWidth:" + mScreenWidth + " mScreenHeight:" + mScreenHeight);

        mScreenType = ScreenType.getScreenType(mScreenInch);
        // Fills mLCDType from the width and height just measured, unless it was already computed
        // earlier.
        getLCDType();
    }

    /**
     * Without privacy consent no request is made and neither callback runs, so mOaidUpdater hears
     * nothing from this path.
     */
    public static void initOAID(final boolean firstRequest) {
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            LOG.E(TAG, "初始化-------initOAID--------");
            OAIDHelper.initOAID(new OAIDHelper.OAIDUpdater() {
                @Override
                public void onOAIDSuccess(String s) {
                    LOG.E(TAG, "OAIDHelper.initOAID onOAIDSuccess() oaid：" + s);
                    if (!TextUtils.isEmpty(s)) {
                        // Only a non-empty OAID is stored, under the same key init reads on the
                        // next start.
                        setOaid(s);
                        SPHelperTemp.getInstance().setString("sp_key_miithelper_oaid", s);
                    }
                    OAIDHelper.setErrMsg("");
                    // Rebuilds mURL so p7 and p28 carry the new OAID.
                    DeviceInfor.setURL(ContextUtils.getContext());
                    if (mOaidUpdater != null) {
                        mOaidUpdater.onOAIDSuccess(s);
                    }
                }

                @Override
                public void onOAIDFail(int code, String errMsg) {
                    // A valid locally stored OAID turns the failure into success through
                    // OAIDHelper.onSuccess and returns early. Error reporting and the listener's
                    // onOAIDFail are then skipped.
                    if (OAIDHelper.isOAIDValid(OAIDHelper.getLocalOaid())) {
                        OAIDHelper.onSuccess(OAIDHelper.getLocalOaid());
                        return;
                    }
                    // A default message is set only when no error text was recorded and the
                    // helper's current OAID is not valid.
                    if (!OAIDHelper.isOAIDValid(OAIDHelper.getOAID()) && TextUtils.isEmpty(OAIDHelper.getErrMsg())) {
                        OAIDHelper.setErrMsg("sdk返回无效数据");
                    }

                    IdentityInitHelper.getIdentityCallback().tfReporter(3);

                    // The monitoring report is sent only for the request flagged as first, with
                    // the recorded error text.
                    if (firstRequest) {
                        MonitorUtil.reportCustomErr("首次进入app，oaid首次获取，但oaid获取失败，失败信息为" + OAIDHelper.getErrMsg(), "toufang");
                    }

                    LOG.E(TAG, "OAIDHelper.initOAID onOAIDFail() code：" + code + "  " + OAIDHelper.getErrMsg());
                    if (mOaidUpdater != null) {
                        mOaidUpdater.onOAIDFail(code, errMsg);
                    }
                }
            });
        } else {
            LOG.E(TAG, "初始化---" + "DeviceInfo" + "----未同意隐私政策，不可初始化OAID--------");
        }
    }

    public static void exit() {
        isOAIDReport = false;
        isOAIDGet = false;
    }

    /**
     * Order matters: app name, screen metrics, SIM default and Android ID are always set. Every
     * later step can return early, leaving IMEI and network type unread.
     */
    public static void initTelepone(Context context) {
        if (context == null) {
            return;
        }

        mAPPName = DeviceInfor.getAPPName(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            mScreenWidth = wm.getDefaultDisplay().getWidth();
            mScreenHeight = wm.getDefaultDisplay().getHeight();
        }

        initDisplayMetrics();

        // Default "2" equals SIM_INVALID. It stays when permission or consent is missing, the SIM
        // is not ready or the operator string is empty.
        mSimType = "2";
        getAndroidId();

        boolean simReady = false;
        TelephonyManager manager = null;

        // Without READ_PHONE_STATE neither SIM type, IMEI nor network type is read.
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return;
        }

        // Also stops unless the stored net_warn_key flag is true.
        if (!SPHelperTemp.getInstance().getBoolean("net_warn_key", false)) {
            return;
        }

        try {
            manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return;
            }
            simReady = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            return;
        }

        if (simReady) {
            String imsi = manager.getSimOperator();
            if (imsi.length() > 0) {
                // Known operator codes map to the strings of SIM_MOBILE, SIM_UNICOM and
                // SIM_TELECOM.
                if (imsi.equals("46000") || imsi.equals("46002") || imsi.equals("46007")) {
                    mSimType = "0"; // 中国移动
                } else if (imsi.equals("46001")) {
                    mSimType = "1"; // 中国联通
                } else if (imsi.equals("46003") || imsi.equals("46005") || imsi.equals("46011")) {
                    mSimType = "3"; // 中国电信
                } else {
                    // Any other operator code is kept as the raw string.
                    mSimType = imsi;
                }
            }
        }

        LOG.I("encryptP7", "initTelepone ");
        mIMEI = getIMEI();
        // Trims surrounding whitespace; getIMEI returns "" rather than null when both slots fail.
        mIMEI = mIMEI != null ? mIMEI.trim() : mIMEI;
        mIMEIOrNull = mIMEI;

        // manager is non-null here because every null or failing path above returned.
        mMobileNetworkType = manager.getNetworkType();
    }


    /**
     * The context is unused; the name is built once from the version name, e.g. version "1.2"
     * gives "ireader_1.2", then cached.
     */
    public static String getAPPName(Context context) {
        if (!TextUtils.isEmpty(mAPPName)) {
            return mAPPName;
        }

        mAPPName = "ireader_" + DeviceInfor.getApkVersionName();
        return mAPPName;
    }


    /**
     * 获取应用程序版本名
     */
    public static final String getApkVersionName() {
        return APPUtil.VERSION_NAME;
    }

    /**
     * 获得App的VERSION_CODE
     */
    public static int getAppVersionCode(Context context) {
        // Caches the first positive value. A null context passes an empty package name, which the
        // overload below ignores anyway.
        if (mAppVersionCode > 0) {
            return mAppVersionCode;
        }
        String apkPackageName = "";
        if (context != null) {
            apkPackageName = context.getPackageName();
        }
        mAppVersionCode = DeviceInfor.getAppVersionCode(context, apkPackageName);
        return mAppVersionCode;
    }

    /**
     * Both arguments are ignored; the build-time version code is returned.
     */
    public static final int getAppVersionCode(Context context, String packageName) {
        return APPUtil.VERSION_CODE;
    }

    /**
     * Buckets total pixel count, once: 720x1280 = 921600 falls at or below 1024000 and gives "16",
     * while 1080x2400 = 2592000 gives "19". If the screen was never measured, dimensions are read
     * and normalized here first.
     */
    public static String getLCDType() {
        if (mLCDType == null) {
            if (mScreenWidth == 0 || mScreenHeight == 0) {
                DisplayMetrics metrics = ContextUtils.getContext().getResources().getDisplayMetrics();
                mScreenWidth = metrics.widthPixels >= metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
                mScreenHeight = metrics.widthPixels <= metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
            }
            int pixels = mScreenWidth * mScreenHeight;
            if (pixels <= 307200) {
                mLCDType = "10";
            } else if (pixels <= 518400) {
                mLCDType = "12";
            } else if (pixels <= 1024000) {
                mLCDType = "16";
            } else {
                mLCDType = "19";
            }
        }
        return mLCDType;
    }

    /**
     * Before consent this returns whatever is cached, initially "". After consent the setting is
     * read once and cached. A null or empty result leaves the field empty, so the read is retried
     * on the next call.
     */
    @Nullable
    public static String getAndroidId() {
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return mAndroidId;
        }
        if (TextUtils.isEmpty(mAndroidId)) {
            try {
                Context context = ContextUtils.getContext();
                mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
                LOG.E(TAG, e.getMessage());
            }
        }
        return mAndroidId;
    }

    public static enum ScreenType {
        PHONE, PAD, TV;

        /**
         * Inches 1 to 6 give PHONE and 7 to 14 give PAD; everything else, including 0 for an
         * unmeasured screen, gives TV.
         */
        public static ScreenType getScreenType(int inch) {
            if (inch > 0 && inch <= 6) {
                return ScreenType.PHONE;

            } else if (inch > 6 && inch < 15) {
                return ScreenType.PAD;

            } else {
                return ScreenType.TV;
            }
        }
    }

    public static enum ScreenInch {
        THREE, FOUR, FIVE, SIX, SEVEN, TEN
    }

    /**
     * Measures lazily when no height has been recorded yet; DisplayWidth below does the same for
     * width.
     */
    public static int DisplayHeight() {
        if (mScreenHeight == 0) {
            initDisplayMetrics();
        }

        return mScreenHeight;
    }

    public static int DisplayWidth() {
        if (mScreenWidth == 0) {
            initDisplayMetrics();
        }

        return mScreenWidth;
    }

    /**
     * Reads fresh, orientation-dependent metrics on each call without normalizing; the context
     * must be non-null.
     */
    public static int DisplayHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int DisplayWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Returns 0 for a null context instead of throwing.
     */
    public static final float displayDensity(Context context) {
        return context == null ? 0.0F : context.getResources().getDisplayMetrics().density;
    }

    public static float getDensityDpiY() {
        return mScreenDensityDpiY;
    }

    /**
     * The first two checks use the rounded inch count, the rest the exact value. For example, 3.6
     * rounds to 4 and gives FOUR, 4.6 rounds to 5 and then gives FIVE by its exact value, and 6.27
     * gives SIX.
     */
    public static ScreenInch getScreenInch() {
        if (mScreenInch < 4)
            return ScreenInch.THREE;
        else if (mScreenInch < 5)
            return ScreenInch.FOUR;
        else if (mScreenInchF < 6) {
            return ScreenInch.FIVE;
        } else if (mScreenInchF < 7) {
            return ScreenInch.SIX;
        } else if (mScreenInchF < 8) {
            return ScreenInch.SEVEN;
        } else {
            return ScreenInch.TEN;
        }
    }

    /**
     * 获取屏幕英吋数
     *
     * @return 为float
     */
    public static float getScreenInchF() {
        return mScreenInchF;
    }

    /**
     * 根据apn和网络状况返回网络状态
     */
    public static int getNetAndApnType(Context context) {
        // A null context gives 0; any throwable from either lookup gives NET_TYPE_UNKNOW (99)
        // instead of a packed value.
        if (context == null) {
            return 0;
        }
        try {
            return getNetWorkType(context) * NET_TYPE_COEFFICIENT + getAPNType(context);
        } catch (Throwable e) {
            return NET_TYPE_UNKNOW;
        }
    }

    /***
     * 获取网络的类型
     *
     * @param context
     * @return 网络分类 * 100 + 网络类型
     */
    public static int getNetWorkType(Context context) {
        if (context == null) {
            return NET_WORK_TYPE_UNKNOW;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return NET_WORK_TYPE_UNKNOW;
        }
        // An unknown radio type returns 0 at once, without a class prefix.
        int nt = tm.getNetworkType();
        if (nt == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return NET_WORK_TYPE_UNKNOW;
        }

        int networkClass = NET_WORK_TYPE_UNKNOW;
        // The hidden getNetworkClass method is called by reflection; if that fails the class stays
        // 0, so the result is just the raw type, e.g. 13 instead of 313.
        try {
            Class clz = tm.getClass();
            Method getNetworkClassMethod = clz.getDeclaredMethod("getNetworkClass", int.class);
            networkClass = (Integer) getNetworkClassMethod.invoke(tm, nt);
        } catch (Exception e) {
            // 反射方法出错时网络分类按未知处理
        }

        return networkClass * NET_TYPE_COEFFICIENT + nt;
    }

    /***
     * 获取当前的接入点网络类型
     *
     * @param context
     */
    public static int getAPNType(Context context) {
        if (context == null) {
            return NET_TYPE_UNKNOW;
        }
        // Maps "not connected" (-1) to 99; all other codes pass through unchanged.
        int netType = getNetTypeImmediately(context);
        if (netType == -1) {
            return NET_TYPE_UNKNOW;
        }
        return netType;
    }

    /***
     * 立即获取当前接入点类型
     *
     * @return 联网类型如下: -1:未联网 0:cmwap 1:cmnet 2:uniwap 3:wifi
     * 4:3gwap 5:3gnet 8:uninet 9:ctwap 10:ctnet 11:ctlte
     */
    public static int getNetTypeImmediately(Context context) {
        return getNetTypeImmediately(context, null);
    }

    /**
     * A null context or missing privacy consent returns 1 without touching the connectivity
     * service. A non-null networkInfo is used instead of querying the active network.
     */
    public static int getNetTypeImmediately(Context context, NetworkInfo networkInfo) {
        if (context == null || !NetwarnConfirm.isAgreePrivacyDialog()) {
            return 1;// cmnet
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo tmpInfo = null;
        if (networkInfo != null) {
            tmpInfo = networkInfo;
        } else {
            try {
                tmpInfo = connManager.getActiveNetworkInfo();
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
                // If the active-network query throws, 1 is returned as well.
                return 1;
            }
        }
        // 网络不可用
        if (tmpInfo == null) {
            // No active network at all means offline: -1.
            return -1;
        }
        // 已连接状态
        if (tmpInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (tmpInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 3;
            }

            // 2/3g等
            if (tmpInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The APN name is compared in lower case; an empty name or any unlisted name
                // returns 1, and "#777" counts the same as "ctnet" (10).
                String extraInfo = tmpInfo.getExtraInfo();
                if (TextUtils.isEmpty(extraInfo)) {
                    return 1; // cmnet
                }
                extraInfo = extraInfo.toLowerCase();
                if (extraInfo.equals("cmwap")) {
                    return 0;
                } else if (extraInfo.equals("cmnet")) {
                    return 1;
                } else if (extraInfo.equals("3gwap")) {
                    return 4;
                } else if (extraInfo.equals("3gnet")) {
                    return 5;
                } else if (extraInfo.equals("uniwap")) {
                    return 2;
                } else if (extraInfo.equals("uninet")) {
                    return 8;
                } else if (extraInfo.equals("ctwap")) {
                    return 9;
                } else if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
                    return 10;
                } else if (extraInfo.equals("ctlte")) {
                    return 11;
                }
            }
            // Connected types other than Wi-Fi and mobile also end here and give 1.
            return 1;// cmnet
        }
        // 没有有效连接时，取网络类型
        NetworkInfo[] info = connManager.getAllNetworkInfo();
        if (info == null) {
            return -1;
        }
        int count = info.length;

        for (int i = 0; i < count; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                    String extraInfo = info[i].getExtraInfo();
                    if (TextUtils.isEmpty(extraInfo)) {
                        return 1; // cmnet
                    }
                    extraInfo = extraInfo.toLowerCase();
                    if (extraInfo.equals("cmwap")) {
                        return 0;
                    } else if (extraInfo.equals("cmnet")) {
                        return 1;
                    } else if (extraInfo.equals("3gwap")) {
                        return 4;
                    } else if (extraInfo.equals("3gnet")) {
                        return 5;
                    } else if (extraInfo.equals("uniwap")) {
                        return 2;
                    } else if (extraInfo.equals("uninet")) {
                        return 8;
                    } else if (extraInfo.equals("ctwap")) {
                        return 9;
                    } else if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
                        return 10;
                    }
                    return 1;// cmnet
                }
            }
        }
        return -1;
    }

    /**
     * 获取设备标识，依次取IMEI、OAID、AndroidId
     */
    public static String getDeviceId() {
        // Priority is IMEI, then OAID, then the cached Android ID, read directly from the field,
        // so it is empty until getAndroidId has succeeded. A fixed constant is returned if all
        // three are empty.
        String deviceId = getIMEI();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = mOaid;
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = mAndroidId;

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return "ffffffffffffffffffffffff";
    }

    public static String getSimType() {
        return mSimType;
    }

    /**
     * Rebuilds the string on every call instead of returning a stored one; synchronized so
     * concurrent callers do not interleave rebuilds.
     */
    public static synchronized String getURL(Context context) {
        return initURL(context);
    }

    public static String initURL(Context context) {
        DeviceInfor.setURL(context);
        return mURL;
    }

    /**
     * Appends fixed keys in a set order. Only p16 and p22 are URL-encoded; the others go in raw.
     * p5, p7 and p31 may compute their values lazily.
     */
    public static void setURL(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("pc=10");
        builder.append("&p2=" + ZYPlatformUtil.getChannelId());
        builder.append("&p3=" + APPUtil.INNER_VERSION_CODE);
        builder.append("&p4=" + ZYPlatformUtil.getPlatformId());

        builder.append("&p5=" + (TextUtils.isEmpty(mLCDType) ? getLCDType() : mLCDType));

        builder.append("&p7=" + getDeviceId());
        builder.append("&p9=" + mSimType);

        builder.append("&p16=" + urlEncode(mModelNumber));
        builder.append("&p21=" + getNetAndApnType(context));
        builder.append("&p22=" + urlEncode(mAndroidVersion));
        builder.append("&p25=" + APPUtil.VERSION_CODE);
        builder.append("&p28=" + mOaid);
        builder.append("&p29=" + ZYPlatformUtil.getAPPId());
        builder.append("&p30=" + getIMEIOrNull());
        builder.append("&p31=" + getAndroidId());
        builder.append("&p33=" + APPUtil.APPLICATION_ID);
        builder.append("&p34=" + Build.BRAND);
        // Extra key/value pairs from Device.sChannelMap follow the fixed keys, in the map's
        // iteration order.
        if (Device.sChannelMap != null && Device.sChannelMap.size() > 0) {
            Set<String> keySet = Device.sChannelMap.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    builder.append("&" + key + "=" + Device.sChannelMap.get(key));
                }
            }
        }
        // The timestamp is the local clock plus the offset from ZYUrlParamUtil, so it tracks the
        // corrected time.
        builder.append("&timestamp=" + (System.currentTimeMillis() + ZYUrlParamUtil.getFixTimeOffset()));
        mURL = builder.toString();
    }


    /**
     * Removes spaces and encodes as UTF-8; null or empty input becomes "fff". For example, "A B/C"
     * becomes "AB%2FC".
     */
    public static String urlEncode(String str) {
        try {
            if (!TextUtils.isEmpty(str))
                str = str.replaceAll(" ", "");
            else
                str = "fff";
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        } catch (NullPointerException e) {
        }
        return str;
    }

    /**
     * 得到设备的IMEI
     *
     * @return
     */
    public static String getIMEI() {
        // Tries slot 1 then slot 2 and caches the first non-empty value; an empty result is not
        // cached, so later calls query again.
        if (!TextUtils.isEmpty(mIMEI)) {
            return mIMEI;
        }

        String imei = IMEIUtil.getIMEI1();

        if (!TextUtils.isEmpty(imei)) {
            mIMEI = imei;
            return mIMEI;
        }

        imei = IMEIUtil.getIMEI2();
        if (!TextUtils.isEmpty(imei)) {
            mIMEI = imei;
            return mIMEI;
        }
        return "";
    }

    /**
     * 得到简单型imei
     */
    public static String getIMEIOrNull() {
        // Overwrites the stored value only with a non-empty IMEI, otherwise returning the previous
        // value.
        String imei = getIMEI();
        if (!TextUtils.isEmpty(imei)) {
            mIMEIOrNull = imei;
        }
        return mIMEIOrNull;
    }

    /**
     * True only when a TelephonyManager exists and reports SIM_STATE_READY; the context must be
     * non-null.
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager manager;
        boolean simReady = false;
        manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simReady = true;
        }
        return simReady;
    }

    /**
     * 获取指定卡槽的IMEI信息
     *
     * @param slotId 卡槽号
     * @return
     */
    public static String getIMEI(Context context, int slotId) {
        // Returns "" without permission, without consent, or when the reflective getImei(int) call
        // throws.
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }

        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method getImei = telephonyManager.getClass().getMethod("getImei", int.class);
            String imei = (String) getImei.invoke(telephonyManager, slotId);
            return imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取本机第一个非回环的IPv4地址
     */
    public static InetAddress getLocalInetAddress() {
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return null;
        }
        InetAddress address = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    address = addresses.nextElement();
                    // The break keeps this address; otherwise it is cleared below so a skipped
                    // address is never returned.
                    if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(":") == -1) {
                        break;
                    }
                    address = null;
                }
                if (address != null) {
                    return address;
                }
            }
        } catch (SocketException e) {
            LOG.E("log", e.getMessage());
        }
        return address;
    }

    /**
     * 获取本机MAC地址，获取失败时取上次保存的值
     */
    public static String getLocalMacAddress() {
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return "";
        }
        String mac = "";
        try {
            // A null address from getLocalInetAddress makes this throw; the catch then leads to
            // the stored fallback.
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // Each byte becomes two hex digits, colon-separated, then uppercased, so bytes
                // 0x0a and 0x1b give "0A:1B".
                String hex = Integer.toHexString(hardwareAddress[i] & 0xff);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                buffer.append(hex);
            }
            mac = buffer.toString().toUpperCase();
            if (!TextUtils.isEmpty(mac)) {
                // A successfully read address is persisted so later failures can return it.
                SPHelperTemp.getInstance().setString("wlan_mac_address", mac);
            }
        } catch (Throwable e) {
        }
        return TextUtils.isEmpty(mac) ? SPHelperTemp.getInstance().getString("wlan_mac_address", "") : mac;
    }


    /**
     * Maps Build.BRAND, case-insensitively, to the name of the setting that
     * navigationGestureEnabled reads. An empty or unlisted brand gets NAVIGATIONBAR_IS_MIN.
     */
    public static String getDeviceInfo() {
        if (TextUtils.isEmpty(Build.BRAND)) {
            return NAVIGATIONBAR_IS_MIN;
        }

        if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            return NAVIGATIONBAR_IS_MIN;
        } else if (Build.BRAND.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (Build.BRAND.equalsIgnoreCase("Redmi")) {
            return "force_fsg_nav_bar";
        } else if (Build.BRAND.equalsIgnoreCase("Meitu")) {
            return "force_fsg_nav_bar";
        } else if (Build.BRAND.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else if (Build.BRAND.equalsIgnoreCase("GIONEE")) {
            return "gesture_replace_navigation_bar";
        } else if (Build.BRAND.equalsIgnoreCase("OnePlus")) {
            return "oneplus_fullscreen_gesture_type";
        } else {
            return NAVIGATIONBAR_IS_MIN;
        }
    }

    /**
     * 判断是否需要处理导航条高度
     *
     * @param context
     * @return
     */
    public static boolean hasHWNavigationBar(Context context) {
        // A null context or SDK below 17 counts as having the bar. Otherwise the bar counts as
        // present when the global setting is 0, and a missing setting also reads as 0.
        if (context == null || Build.VERSION.SDK_INT < 17) {
            return true;
        } else {
            return Settings.Global.getInt(context.getContentResolver(), NAVIGATIONBAR_IS_MIN,
                    NAVIGATIONBAR_IS_MIN_DEFAULT) == 0;
        }
    }

    /**
     * Looks up a framework dimension by name and returns its pixel size, or 0 when the name does
     * not exist.
     */
    public static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";

    /**
     * Three routes. When isEMUI or the DiffShapeScreenUtil check holds, the framework dimension is
     * used, or 0 if the bar is minimized. When gesture navigation is on, the result is 0.
     * Otherwise it is the real size minus the content size, read through reflective
     * getRealMetrics.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (isEMUI() || DiffShapeScreenUtil.isDiffScreenHuaWei()) {
            Resources res = activity.getResources();

            if (hasHWNavigationBar(activity)) {
                return getInternalDimensionSize(res, NAV_BAR_HEIGHT_RES_NAME);
            }
            return 0;
        }

        // 手势导航时无导航栏高度
        if (navigationGestureEnabled(activity)) {
            return 0;
        }

        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        int contentDisplayHeight = display.getHeight();
        int contentDisplayWidth = display.getWidth();
        DisplayMetrics realMetrics = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realMetrics);

            // Measures along the long axis: a portrait display with content height 2260 and real
            // height 2400 gives 140; in landscape the widths are compared instead.
            if (contentDisplayHeight > contentDisplayWidth) {
                return realMetrics.heightPixels - contentDisplayHeight;
            } else {
                return realMetrics.widthPixels - contentDisplayWidth;
            }

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return 0;
    }


    public static final int GESTURE_NAV_MODE_DEFAULT = 0;


    public static final int GESTURE_NAV_MODE_FORCE_ENABLE = 1;


    public static final int GESTURE_NAV_MODE_FORCE_DISABLE = 2;


    /**
     * Fallback that hasHWNavigationBar passes when the global setting is absent.
     */
    public static final int NAVIGATIONBAR_IS_MIN_DEFAULT = 0;


    /**
     * Only checks whether either of two platform classes exposes setGestureNavMode(Context, int,
     * int, int), without calling it. It is false when neither class or method can be found.
     */
    public static boolean hasGestureNavMode() {
        Method m = null;

        try {
            Class wwClass = Class.forName("com.huawei.android.view.HwWindowManager");

            if (wwClass != null) {
                m = wwClass.getMethod("setGestureNavMode", Context.class,
                        Integer.TYPE, Integer.TYPE, Integer.TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (m == null) {
            try {
                Class wwClass = Class.forName("com.huawei.android.app.WindowManagerEx");

                if (wwClass != null) {
                    m = wwClass.getMethod("setGestureNavMode", Context.class,
                            Integer.TYPE, Integer.TYPE, Integer.TYPE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return !(m == null);
    }


    /**
     * Reads the key chosen by getDeviceInfo from Global, then System, then Secure settings,
     * stopping at the first non-zero value. Below SDK 17 it always returns false; the context must
     * be non-null.
     */
    public static boolean navigationGestureEnabled(Context context) {
        int val = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            val = Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0);
            if (val == 0) {            // If it's 0 in the global, double-check in the system settings.
                val = Settings.System.getInt(context.getContentResolver(), getDeviceInfo(), 0);
            }
            if (val == 0) {            // If it's still 0, double-check in the secure settings.
                val = Settings.Secure.getInt(context.getContentResolver(), getDeviceInfo(), 0);
            }
        }
        return val != 0;
    }

    /**
     * Chooses the framework dimension by orientation: bar height when the display is taller than
     * wide, bar width otherwise.
     */
    public static int getNavigationBarHeightNew(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display.getHeight() > display.getWidth()) {
            //竖屏情况
            return activity.getResources().getDimensionPixelSize(
                    activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        } else {
            //横屏情况
            return activity.getResources().getDimensionPixelSize(
                    activity.getResources().getIdentifier("navigation_bar_width", "dimen", "android"));
        }
    }

    /**
     * 判断是否可以沉浸设计
     *
     * @param context
     * @return
     */
    public static boolean isCanImmersive(Context context) {
        // Below SDK 19 the result is false. It is true when the display is missing or the
        // real-size reflection fails. In landscape it is false. Otherwise it depends on a size
        // difference or a detected navigation bar.
        if (Build.VERSION.SDK_INT >= 19) {
            boolean hasNavBar = false;
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            if (display == null) {
                return true;
            }
            int contentDisplayHeight = display.getHeight();
            int contentDisplayWidth = display.getWidth();
            int realDisplayHeight = 0;
            Class c;
            try {
                c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealSize", Point.class);
                Point realDisplaySize = new Point();
                method.setAccessible(true);
                method.invoke(display, realDisplaySize);
                realDisplayHeight = realDisplaySize.y;
                // 横屏时不可沉浸
                if (contentDisplayHeight <= contentDisplayWidth) {
                    return false;
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
                return true;
            }

            // 通过顶层Activity的导航栏背景判断是否有导航栏，结果缓存
            try {
                // Once a bar has been seen, the persisted flag short-circuits the view lookup on
                // every later call.
                hasNavBar = SPHelperTemp.getInstance().getBoolean("HAS_NAVIGATIONBAR", false);
                if (!hasNavBar) {
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    // Without a top activity no bar can be checked and the method returns false.
                    if (activity == null)
                        return false;
                    View decorView = activity.getWindow().getDecorView();
                    View navigationBarBackground = decorView.findViewById(android.R.id.navigationBarBackground);
                    hasNavBar = navigationBarBackground != null;
                    if (hasNavBar)
                        SPHelperTemp.getInstance().setBoolean("HAS_NAVIGATIONBAR", true);
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
            // For example, real height 2400 and content height 2260 give true even when no bar
            // background view was found.
            return realDisplayHeight != contentDisplayHeight || hasNavBar;
        } else {
            return false;
        }
    }

    /***
     * 判断设备是否是EMUI手机,使用emui版本号判断
     * @return
     */
    public static boolean isEMUI() {
        // Reads the system build.prop on every call and is true when the vendor API-level property
        // is present; any read or parse failure gives false.
        boolean isEmui = false;
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            Properties prop = new Properties();
            prop.load(in);
            if (null != prop.getProperty("ro.build.hw_emui_api_level", null)) {
                isEmui = true;
            }
        } catch (Exception e) {
        }
        return isEmui;
    }

    /**
     * 根据屏幕尺寸判断可用内存是否偏低
     */
    public static boolean isLowMemory(Context context) {
        long memory = Runtime.getRuntime().maxMemory();
        WindowManager manager  = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Estimates width × height × 28 bytes and compares with half the heap limit. For 1080x2400
        // that is 72576000, under 134217728 (half of a 256 MB limit), so the result is false.
        return (manager.getDefaultDisplay().getWidth()*manager.getDefaultDisplay().getHeight()*7*4)>(memory/2);
    }

    /**
     * Empty values are ignored so a blank result never erases a known OAID.
     */
    public static void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid))
            mOaid = oaid;
    }

    public static String getRomId() {
        return mRomId;
    }

    public static String getOaid() {
        return mOaid;
    }

    /**
     * Like getIMEI, but gated on privacy consent. When both slots are empty it returns the current
     * field, which may be null or empty.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String getOriginIMEI() {
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return "";
        }
        if (!TextUtils.isEmpty(mIMEI)) {
            return mIMEI;
        }

        String imei = IMEIUtil.getIMEI1();

        if (!TextUtils.isEmpty(imei)) {
            mIMEI = imei;
            return mIMEI;
        }

        imei = IMEIUtil.getIMEI2();
        if (!TextUtils.isEmpty(imei)) {
            mIMEI = imei;
            return mIMEI;
        }
        return mIMEI;
    }

    /**
     * 获取当前线程的调用栈
     */
    public static String getStackTrace() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null) {
            return "no stack...";
        }

        StringBuffer buffer = new StringBuffer();

        for (StackTraceElement stackTraceEle : stackTrace) {
            //第一行类名放最上面
            if (buffer.length() > 0) {
                buffer.append(" <- ");
                buffer.append(System.getProperty("line.separator"));
            }
            buffer.append(MessageFormat.format("{0}.{1}() {2}", stackTraceEle.getClassName(), stackTraceEle.getMethodName(), stackTraceEle.getLineNumber()));
        }
        return buffer.toString();
    }

    /**
     * 获取包名
     */
    public static String getApkPackageName() {
        return mPackageName;
    }

    /**
     * 判断是否有导航栏
     *
     * @param context
     * @return
     */
    public static boolean hasNavigationBar(Context context) {
        // A null display gives false. If the real-size reflection fails, the result stays true. In
        // portrait only the heights are compared; in landscape a difference in either dimension
        // counts.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (display == null) {
            return false;
        }
        int contentDisplayHeight = display.getHeight();
        int contentDisplayWidth = display.getWidth();
        boolean hasNavBar = true;
        int realDisplayHeight = 0;
        int realDisplayWidth = 0;
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealSize", Point.class);
            Point realDisplaySize = new Point();
            method.setAccessible(true);
            method.invoke(display, realDisplaySize);
            realDisplayHeight = realDisplaySize.y;
            realDisplayWidth = realDisplaySize.x;
            if (contentDisplayHeight > contentDisplayWidth) {
                hasNavBar = realDisplayHeight != contentDisplayHeight;
            } else {
                hasNavBar = realDisplayWidth != contentDisplayWidth || realDisplayHeight != contentDisplayHeight;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return hasNavBar;
    }
}
