/*
 * Helpers for building login requests. One builds a header map with the signature algorithm, the
 * app id and a fresh timestamp. Two others build the shared device and app parameter set, either
 * as a map or as a query-style string, with the same keys. The rest give a short random id and
 * check whether particular apps are installed, either by scanning all installed packages or by
 * looking up one package directly.
 */
package com.torbedor.shortplay.login.open.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ZYPlatformUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ZYAuxiliaryUtils {

    public static final String TAG = "ZYLogin";

    /**
     * Copies each query parameter of the uri into a new map, keeping the first value per name and
     * skipping names whose value is null; a uri with no query yields an empty map.
     */
    private Map<String, String> parseQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<>();
        Set<String> names = uri.getQueryParameterNames();
        if (names == null || names.isEmpty()) {
            return params;
        }
        for (String name : names) {
            String value = uri.getQueryParameter(name);
            if (value == null) {
                continue;
            }
            params.put(name, value);
        }
        return params;
    }

    /**
     * Each call stamps X-SIG-Timestamp with the current epoch milliseconds, so two maps built at
     * different moments differ in that header.
     */
    public static Map<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-SIG-Alg", "SHA256");
        headers.put("X-AppId", ZYPlatformUtil.getAPPId());
        headers.put("X-SIG-Timestamp", String.valueOf(System.currentTimeMillis()));

        return headers;
    }

    /**
     * Values are read from the device and platform helpers on each call, and p21 becomes a String
     * by concatenation with "". The result is a HashMap, so iteration order does not follow the
     * insertion order shown here.
     */
    public static Map<String, String> buildParamsMap(String p1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pc", "10");
        params.put("p1", p1);
        //p2-渠道id
        params.put("p2", ZYPlatformUtil.getChannelId());
        //p3-版本号
        params.put("p3", APPUtil.INNER_VERSION_CODE);
        //p4-平台id
        params.put("p4", ZYPlatformUtil.getPlatformId());
        //p5-系统类型，16为安卓
        params.put("p5", "16");
        //p7-手机串号
        params.put("p7", DeviceInfor.getDeviceId());
        //p9-用户手机运营商
        params.put("p9", DeviceInfor.getSimType());
        //p16-手机型号
        params.put("p16", android.os.Build.MODEL);

        //p21-网络类型
        params.put("p21", DeviceInfor.getNetAndApnType(ContextUtils.getContext()) + "");
        //p22-手机系统版本号
        params.put("p22", DeviceInfor.mAndroidVersion);
        params.put("p24", "0");
        //p25-应用版本号
        params.put("p25", (APPUtil.VERSION_CODE + ""));
        //p28-身份唯一标识
        params.put("p28", "45be1077-707f-4b02-9882-2947bcecc59d");
        //p29-APPid
        params.put("p29", ZYPlatformUtil.getAPPId());
        //p31-Android ID
        params.put("p31", DeviceInfor.getAndroidId());
        //p33-得到包名
        params.put("p33", APPUtil.getPackageName(ContextUtils.getContext()));
        //p34-设备信息
        params.put("p34", DeviceInfor.getDeviceInfo());
        return params;
    }

    /**
     * Produces the same pairs as buildParamsMap, joined as key=value with &, starting
     * pc=10&p1=<p1>&p2=. Values are appended as returned with no URL encoding, and a null value
     * becomes the text null.
     */
    public static StringBuilder buildParamsString(String p1) {

        StringBuilder buffer = new StringBuilder();
        //将所有请求参数添加参数
        buffer.append("pc=").append("10")
                .append("&p1=" + p1)
                //p2-渠道id
                .append("&p2=" + ZYPlatformUtil.getChannelId())
                //p3-版本号
                .append("&p3=" + APPUtil.INNER_VERSION_CODE)
                //p4-平台id
                .append("&p4=" + ZYPlatformUtil.getPlatformId())
                //p5-系统类型，16为安卓
                .append("&p5=").append("16")
                //p7-手机串号
                .append("&p7=" + DeviceInfor.getDeviceId())
                //p9-用户手机运营商
                .append("&p9=" + DeviceInfor.getSimType())
                //手机型号
                .append("&p16=" + android.os.Build.MODEL)
                //p21-网络类型
                .append("&p21=" + DeviceInfor.getNetAndApnType(ContextUtils.getContext()))
                //p22-手机系统版本号
                .append("&p22=" + DeviceInfor.mAndroidVersion)
                .append("&p24=" + "0")
                //p25-应用版本号
                .append("&p25=" + APPUtil.VERSION_CODE)
                //p28-身份唯一标识
                .append("&p28=45be1077-707f-4b02-9882-2947bcecc59d")
                //p29-APPid
                .append("&p29=").append(ZYPlatformUtil.getAPPId())
                //p31-Android ID
                .append("&p31=").append(DeviceInfor.getAndroidId())
                //p33-得到包名
                .append("&p33=").append(APPUtil.getPackageName(ContextUtils.getContext()))
                //p34-设备信息
                .append("&p34=").append(DeviceInfor.getDeviceInfo());
        return buffer;
    }


    /**
     * Strips the hyphens from a random UUID, leaving 32 hex characters, and keeps the first 8; for
     * example, 3f2a9c1b-… becomes 3f2a9c1b. Eight hex digits allow 2^32 values, so two ids can
     * collide.
     */
    public static String createAuthorListenerUUID() {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        String uuidSub = uuid.substring(0, 8);
        return uuidSub;
    }

    /**
     * Looks up a package with flags 0 under the class lock; a package that is not installed
     * reaches the caller as NameNotFoundException.
     */
    public static synchronized PackageInfo getPackageInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0);
    }

    /**
     * 是否安装QQ
     */
    public static boolean isQQAvailable(Context context) {
        // With no context the check cannot run, so it reports the app as not installed.
        if (context == null) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        // Scans the full installed-package list and compares each name exactly; a null list is
        // treated the same as no match.
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否安装新浪
     */
    public static boolean isSinaAvailable(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        // Same linear scan as isQQAvailable; only the package name it looks for differs.
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // 判断新浪微博客户端是否存在
                if (pn.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        if (context == null) {
            return false;
        }
        // Unlike the two scans above, this asks for the one package directly; a missing package
        // throws NameNotFoundException, which is caught, logged and turned into false.
        try {
            PackageInfo packageInfo = getPackageInfo(context, "com.tencent.mm");
            return packageInfo != null ? true : false;
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        return false;
    }
}
