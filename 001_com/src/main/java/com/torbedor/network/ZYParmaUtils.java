/*
 * Builds the common set of platform, version, device and session parameters under short keys such
 * as p1 and p34, either as a map or as an '&'-joined string. It also copies a map into an OkHttp
 * form body. The map form and buildFormBody work together: values the getters return as null or
 * empty end up as empty form fields instead of being lost.
 */
package com.torbedor.network;

import android.text.TextUtils;

import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class ZYParmaUtils {
    public static final String TAG = "ZYParmaUtils";

    /**
     *  添加参数到 FormBody.Builder 中
     */
    public static FormBody.Builder buildFormBody(FormBody.Builder builder, Map<String,String> parmas) {
        // A null map throws before the loop starts. Null entries are skipped, as are entries whose
        // key is null or empty.
        for (Map.Entry<String, String> entry:parmas.entrySet()) {
            if (entry == null) continue;
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                try {
                    if (TextUtils.isEmpty(value)) {
                        // Null and empty values both become an empty field rather than being
                        // dropped.
                        builder.add(entry.getKey(), "");
                    } else {
                        // The builder encodes the value itself. If adding fails, only that entry
                        // is dropped and the loop continues with the rest. The same builder is
                        // returned for chaining.
                        builder.add(entry.getKey(), value);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return builder;
    }


    /**
     * Returns a new mutable map on each call, so callers may add their own keys. pc, p5 and p24
     * are fixed, and p1 is the act argument as given, null included. The other values are read
     * fresh from the device and platform helpers at call time.
     */
    public static HashMap<String,String> buildParamsMap(String act) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("pc", "10");
        parmas.put("p1", act);
        parmas.put("p2", ZYPlatformUtil.getChannelId());// 渠道号
        parmas.put("p3", APPUtil.INNER_VERSION_CODE);// 内版本号
        parmas.put("p4", ZYPlatformUtil.getPlatformId()); // 平台号
        parmas.put("p5", "16");
        parmas.put("p7", DeviceInfor.getDeviceId());// 设备id
        parmas.put("p9", DeviceInfor.getSimType()); //sim卡状态
        parmas.put("p16", DeviceInfor.getDevicesInfo());// 设备信息
        parmas.put("p21", DeviceInfor.getNetAndApnType(ContextUtils.getContext()) + "");// 网络类型
        parmas.put("p22", DeviceInfor.mAndroidVersion);// 系统版本
        parmas.put("p24", "0");
        parmas.put("p25", APPUtil.VERSION_CODE + "");// 外版本号
        parmas.put("p28", DeviceInfor.getOaid());// OAID
        parmas.put("p29", ZYPlatformUtil.getAPPId());// APPId
        parmas.put("p31", DeviceInfor.getAndroidId());// 安卓id
        parmas.put("p33", APPUtil.getPackageName(ContextUtils.getContext())); // 包名
        parmas.put("p34", DeviceInfor.getDeviceInfo());// 手机型号
        // The three session keys are added only when set, so an absent session leaves them out of
        // the map, unlike buildParamsString.
        if (!TextUtils.isEmpty(ZYUrlParamUtil.mZyeid)) {
            parmas.put("zyeid", ZYUrlParamUtil.mZyeid);
        }
        if (!TextUtils.isEmpty(ZYUrlParamUtil.mZysid)) {
            parmas.put("zysid", ZYUrlParamUtil.mZysid);
        }
        if (!TextUtils.isEmpty(ZYUrlParamUtil.mUsr)) {
            parmas.put("usr", ZYUrlParamUtil.mUsr);
        }

        return parmas;
    }


    /**
     * 获取上报参数以 & 符号拼接
     * @param act p1字段
     */
    public static StringBuilder buildParamsString(String act) {
        // Uses the same keys in the same order as buildParamsMap, but joins them by hand without
        // URL encoding. A value holding '&' or '=' therefore changes how the string splits.
        // Returning the builder lets callers append more pairs.
        StringBuilder sb1 = new StringBuilder();
        sb1.append("pc=10");
        sb1.append("&p1=" + act);
        sb1.append("&p2=" + ZYPlatformUtil.getChannelId());// 渠道号
        sb1.append("&p3=" + APPUtil.INNER_VERSION_CODE);// 内版本号
        sb1.append("&p4=" + ZYPlatformUtil.getPlatformId()); // 平台号
        sb1.append("&p5=" + "16");
        sb1.append("&p7=" + DeviceInfor.getDeviceId());// 设备id
        sb1.append("&p9=" + DeviceInfor.getSimType()); //sim卡状态
        sb1.append("&p16=" + DeviceInfor.getDevicesInfo());// 设备信息
        sb1.append("&p21=" + DeviceInfor.getNetAndApnType(ContextUtils.getContext()) + "");// 网络类型
        sb1.append("&p22=" + DeviceInfor.mAndroidVersion);// 系统版本
        sb1.append("&p24=" + "0");
        sb1.append("&p25=" + APPUtil.VERSION_CODE + "");// 外版本号
        sb1.append("&p28=" + DeviceInfor.getOaid());// OAID
        sb1.append("&p29=" + ZYPlatformUtil.getAPPId());// APPId
        sb1.append("&p31=" + DeviceInfor.getAndroidId());// 安卓id
        sb1.append("&p33=" + APPUtil.getPackageName(ContextUtils.getContext())); // 包名
        sb1.append("&p34=" + DeviceInfor.getDeviceInfo());// 手机型号
        // These three pairs are always written. An empty field gives "&zyeid=", and a null one
        // gives the text "null", as Java string concatenation renders it.
        sb1.append("&zyeid=" + ZYUrlParamUtil.mZyeid);
        sb1.append("&zysid=" + ZYUrlParamUtil.mZysid);
        sb1.append("&usr=" + ZYUrlParamUtil.mUsr);

        return sb1;
    }

}
