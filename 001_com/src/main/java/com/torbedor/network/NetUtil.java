package com.torbedor.network;

public class NetUtil {

    /** True when there is no network. */
    public static boolean isNetInvalid() {
        return NetWorkUtil.getNetType() == -1;
    }
}
