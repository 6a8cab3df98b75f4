package com.torbedor.network;

import android.content.Context;

import com.torbedor.readBasics.net.network.utils.NetworkUtils;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DeviceInfor;

/**
 * Network state for the channels and pages.
 */
public class NetWorkUtil {

    /**
     * Same codes as DeviceInfor.getNetTypeImmediately: -1 none, 3 wifi, others mobile APN types.
     */
    public static int getNetType() {
        return DeviceInfor.getNetTypeImmediately(ContextUtils.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
