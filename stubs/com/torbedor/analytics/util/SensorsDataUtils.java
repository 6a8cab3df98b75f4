// Stand-in for the analytics SDK utilities: the SIM carrier name.
package com.torbedor.analytics.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SensorsDataUtils {

    /** The SIM operator's name, or null when there is none. */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getSimOperatorName() : null;
        return TextUtils.isEmpty(name) ? null : name;
    }
}
