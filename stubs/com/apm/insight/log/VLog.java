// Stand-in for the APM Insight log-recovery SDK: keeps the log size limit the app sets (there is no server to recover logs to).
package com.apm.insight.log;

import android.content.Context;

public class VLog {

    static volatile int maxSizeMb;

    public static void init(Context context, int maxSize) {
        maxSizeMb = maxSize;
    }
}
