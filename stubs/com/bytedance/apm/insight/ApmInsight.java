// Stand-in for the ByteDance APM Insight SDK: takes the config (there is no APM server to report to) and logs what would be monitored.
package com.bytedance.apm.insight;

import android.content.Context;
import android.util.Log;

public class ApmInsight {

    private static final ApmInsight INSTANCE = new ApmInsight();

    static volatile ApmInsightInitConfig config;

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ApmInsightInitConfig initConfig) {
        config = initConfig;
        if (initConfig.debug) {
            Log.i("ApmInsight", "aid=" + initConfig.aid + " channel=" + initConfig.channel + " monitors=" + initConfig.monitors);
        }
    }
}
