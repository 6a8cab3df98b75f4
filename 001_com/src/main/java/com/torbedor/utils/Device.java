/*
 * Holds the app's channel and platform identifiers as static fields. CUSTOMER_ID is first set when
 * the class loads and recomputed in init. The channel comes from WalleChannelReader and falls back
 * to APPUtil.CUSTOMER_ID. When APPUtil.IS_DG_CONFIG is set, it is replaced by a value saved in
 * preferences.
 */
package com.torbedor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.app.identity.oaid.OAIDHelper;

import java.util.Map;

public class Device {
    public static final String SP_NAME = "com.torbedor.iReader.dg.SP";
    public static final String KEY_CHANNEL = "com.torbedor.iReader.channel";

    /**
     * Evaluated when the class loads, so ContextUtils must already have a context at that point.
     * init recomputes it.
     */
    public static String CUSTOMER_ID = getChannel();

    public static Map<String, String> sChannelMap = getChannelExtraInfo();


    public static String APP_UPDATE_VERSION = APPUtil.INNER_VERSION_CODE;

    /**
     * Starts equal to ORIGIN_PLATFORM_ID but can be reassigned. ORIGIN_PLATFORM_ID keeps the
     * starting value.
     */
    public static String PLATFORM_ID = "501605";
    public static final String ORIGIN_PLATFORM_ID = "501605";

    public static String FREE_PLATFORM_SUFFIX = "69";

    //青少年
    public static String TEENAGERS_PLATFORM_SUFFIX = "65";

    public Device() {
    }

    public static String getChannel() {
        String channel = WalleChannelReader.getChannel(ContextUtils.getContext());
        // An empty or null channel from WalleChannelReader falls back to the built-in
        // APPUtil.CUSTOMER_ID.
        if (TextUtils.isEmpty(channel)) {
            channel = APPUtil.CUSTOMER_ID;
        }
        LOG.E("MARLOW", "Device # getChannel()   channel:" + channel);
        return channel;
    }

    public static Map<String, String> getChannelExtraInfo(){
        Map<String, String> map = null;
        return map;
    }

    public static int getNetType(Context context) {
        return DeviceInfor.getNetTypeImmediately(context);
    }

    public static String getP2() {
        return CUSTOMER_ID;
    }

    public static String getP3() {
        return APP_UPDATE_VERSION;
    }

    public static String getSavedChannel() {
        // With no stored channel under KEY_CHANNEL, this returns the current CUSTOMER_ID, so the
        // value is unchanged.
        return ContextUtils.getContext().getSharedPreferences(SP_NAME, 0).getString(KEY_CHANNEL, CUSTOMER_ID);
    }

    /**
     * A null context skips everything, including the DeviceInfor setup. DeviceInfor is set up
     * before the channel is recomputed.
     */
    public static void init(Context context, OAIDHelper.OAIDUpdater oaidUpdater, boolean isRequestImeiByBroadcast) {
        if (context == null) {
            return;
        }
        DeviceInfor.init(context, oaidUpdater, isRequestImeiByBroadcast);
        CUSTOMER_ID = getChannel();
        if (APPUtil.IS_DG_CONFIG) {
            CUSTOMER_ID = getSavedChannel();
        }
    }
}
