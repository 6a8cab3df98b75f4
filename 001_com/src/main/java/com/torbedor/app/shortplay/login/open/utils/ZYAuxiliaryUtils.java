/*
 * Builds the request pieces shared by this package's network calls: headers naming SHA256 as the
 * signature algorithm with the app id and the current time, and a fixed set of query parameters as
 * either a map or a query string. The parameter values come from ZYPlatformUtil, APPUtil,
 * DeviceInfor and the account fields held in ZYUrlParamUtil. The context-aware buildParamsMap adds
 * the RePlugin plugin name and version when the caller's class loader belongs to a plugin other
 * than "main". The other helpers make a short random listener id and ask PackageManager whether a
 * given app package is installed.
 */
package com.torbedor.app.shortplay.login.open.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ZYAuxiliaryUtils {
    public static final String TAG = "ZYLogin";

    /**
     * A new map is built on each call with the timestamp taken at that moment in milliseconds, so
     * a map kept and reused later still carries its original time.
     */
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-SIG-Alg", "SHA256");
        headers.put("X-AppId", ZYPlatformUtil.getAPPId());
        headers.put("X-SIG-Timestamp", String.valueOf(System.currentTimeMillis()));
        return headers;
    }

    public static Map<String, String> buildParamsMap(Context context, String p1) {
        Map<String, String> paramsMap = buildParamsMap(p1);
        // With no context or class loader the plain parameter map is returned, with no plugin
        // fields.
        if (context == null || context.getClassLoader() == null) {
            return paramsMap;
        }
        String fetchPluginName = RePlugin.fetchPluginNameByClassLoader(context.getClassLoader());
        // Host code ("main") and loaders RePlugin cannot name (empty result) get no plugin fields;
        // a plugin is tagged only when RePlugin reports a version above zero, so a version of 0
        // leaves the map unchanged.
        if (!TextUtils.isEmpty(fetchPluginName) && !"main".equals(fetchPluginName)) {
            int pluginVersion = RePlugin.getPluginVersion(fetchPluginName);
            if (pluginVersion > 0) {
                paramsMap.put("plugin_name", fetchPluginName);
                paramsMap.put("plugin_version", String.valueOf(pluginVersion));
            }

        }
        return paramsMap;
    }

    /**
     * Holds the same keys, in the same order of sources, as buildParamsMap(String), joined as
     * key=value pairs with '&'. It is returned as a builder so callers can append more pairs.
     * Unlike the map version, zyeid, zysid and usr are appended on every call, even when empty.
     */
    public static StringBuilder buildParamsString(String p1) {
        StringBuilder sb = new StringBuilder();
        sb.append("pc=").append("10")
                .append("&p1=" + p1)
                .append("&p2=" + ZYPlatformUtil.getChannelId())
                .append("&p3=" + APPUtil.INNER_VERSION_CODE)
                .append("&p4=" + ZYPlatformUtil.getPlatformId())
                .append("&p5=16")
                .append("&p7=" + DeviceInfor.getDeviceId())
                .append("&p9=" + DeviceInfor.getSimType())
                .append("&p16=" + DeviceInfor.getDevicesInfo())
                .append("&p21=" + DeviceInfor.getNetAndApnType(ContextUtils.getContext()))
                .append("&p22=" + DeviceInfor.mAndroidVersion)
                .append("&p24=0")
                .append("&p25=" + APPUtil.VERSION_CODE)
                .append("&p28=" + DeviceInfor.getOaid())
                .append("&p29=" + ZYPlatformUtil.getAPPId())
                .append("&p31=" + DeviceInfor.getAndroidId())
                .append("&p33=" + APPUtil.getPackageName(ContextUtils.getContext()))
                .append("&p34=" + DeviceInfor.getDeviceInfo())
                .append("&zyeid=" + ZYUrlParamUtil.mZyeid)
                .append("&zysid=" + ZYUrlParamUtil.mZysid)
                .append("&usr=" + ZYUrlParamUtil.mUsr);
        return sb;
    }

    /**
     * The HashMap accepts null values, so a getter that returns null still leaves its key in the
     * map; only the three account fields are left out when null or empty.
     */
    public static Map<String, String> buildParamsMap(String p1) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pc", "10");
        paramsMap.put("p1", p1);
        paramsMap.put("p2", ZYPlatformUtil.getChannelId());
        paramsMap.put("p3", APPUtil.INNER_VERSION_CODE);
        paramsMap.put("p4", ZYPlatformUtil.getPlatformId());
        paramsMap.put("p5", "16");
        paramsMap.put("p7", DeviceInfor.getDeviceId());
        paramsMap.put("p9", DeviceInfor.getSimType());
        paramsMap.put("p16", DeviceInfor.getDevicesInfo());
        // Concatenating with "" turns the getter's result into text whatever its type.
        paramsMap.put("p21", "" + DeviceInfor.getNetAndApnType(ContextUtils.getContext()));
        paramsMap.put("p22", DeviceInfor.mAndroidVersion);
        paramsMap.put("p24", "0");
        paramsMap.put("p25", "" + APPUtil.VERSION_CODE);
        paramsMap.put("p28", DeviceInfor.getOaid());
        paramsMap.put("p29", ZYPlatformUtil.getAPPId());
        paramsMap.put("p31", DeviceInfor.getAndroidId());
        paramsMap.put("p33", APPUtil.getPackageName(ContextUtils.getContext()));
        paramsMap.put("p34", DeviceInfor.getDeviceInfo());
        if (!TextUtils.isEmpty(ZYUrlParamUtil.mZyeid)) paramsMap.put("zyeid", ZYUrlParamUtil.mZyeid);
        if (!TextUtils.isEmpty(ZYUrlParamUtil.mZysid)) paramsMap.put("zysid", ZYUrlParamUtil.mZysid);
        if (!TextUtils.isEmpty(ZYUrlParamUtil.mUsr)) paramsMap.put("usr", ZYUrlParamUtil.mUsr);
        return paramsMap;
    }

    /**
     * Removes the dashes from a random UUID and keeps the first 8 hex characters, e.g.
     * "a1b2c3d4-e5f6-..." gives "a1b2c3d4". Eight hex characters are only 32 random bits, so these
     * ids collide far more often than full UUIDs.
     */
    public static String createAuthorListenerUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "").substring(0, 8);
    }

    /**
     * Flags 0 asks for basic package info only. A package that is not installed throws
     * NameNotFoundException to the caller, and concurrent callers run one at a time because the
     * method is synchronized on the class.
     */
    public static synchronized PackageInfo getPackageInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo pi;
        pi = context.getPackageManager().getPackageInfo(packageName, 0);
        return pi;
    }

    /**
     * Copies each query parameter into a map. For a repeated name getQueryParameter gives the
     * first value only, and a null value is skipped.
     */
    private Map<String, String> getUrlParams(Uri uri) {
        Map<String, String> map = new HashMap<>();
        //获取url所有参数的set
        Set<String> keys = uri.getQueryParameterNames();
        //如果参数为空，直接返回空
        if (keys == null || keys.isEmpty()) {
            return map;
        }
        //有参数就遍历参数添加到map
        for (String parameter : keys) {
            String value = uri.getQueryParameter(parameter);
            if (value == null) {
                continue;
            }
            map.put(parameter, value);
        }
        return map;
    }

    public static boolean isQQAvailable(Context context) {
        if (context == null)
            return false;
        boolean isQQAvailable = false;
        // Scans the whole installed package list for an exact package-name match and stops at the
        // first hit; a null list gives false.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    isQQAvailable = true;
                    break;
                }
            }
        }
        return isQQAvailable;
    }

    public static boolean isSinaAvailable(Context context) {
        if (context == null)
            return false;
        boolean isQQAvailable = false;
        // Same scan as isQQAvailable, with a different package name.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals("com.sina.weibo")) {
                    isQQAvailable = true;
                    break;
                }
            }
        }
        return isQQAvailable;
    }

    /**
     * 检测微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        if (context == null)
            return false;
        // Looks the package up directly instead of scanning the list. The exception for a missing
        // package is caught here, logged and turned into false.
        try {
            PackageInfo pi = getPackageInfo(context, "com.tencent.mm");
            if (pi != null) {
                return true;
            }
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return false;
    }
}
