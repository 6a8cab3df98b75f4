/*
 * Reports an ad SDK's init failure to the custom-error monitor, packing the SDK tag, code and
 * message into a string map under the SDK_INIT_FAIL type.
 */
package com.torbedor.shortplay.ad.init;

import com.torbedor.utils.monitor.MonitorUtil;

import java.util.HashMap;

public class ReportInitMonitor {
    public static final String TYPE_SDK_INIT_FAIL = "SDK_INIT_FAIL";

    public interface SDK {
        String CSJ = "CSJ";
        String KS = "KS";
        String GDT = "GDT";
    }

    public static void reportSdkInitFail(String sdk, int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk", sdk);
        // The map holds only strings, so a code of -1 is sent as "-1".
        params.put("code", String.valueOf(code));
        params.put("msg", msg);

        MonitorUtil.reportCustomErr("sdk 初始化失败", TYPE_SDK_INIT_FAIL, params);
    }
}
