// Stand-in for the ByteDance APM method tracer: times each traced lifecycle method between its start and end call and logs the duration.
package com.bytedance.apm.agent.v2.instrumentation;

import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityAgent {

    private static final ConcurrentHashMap<String, Long> starts = new ConcurrentHashMap<>();

    public static void onTrace(String className, String method, boolean isStart) {
        String key = className + "#" + method;
        if (isStart) {
            starts.put(key, SystemClock.uptimeMillis());
            return;
        }
        Long start = starts.remove(key);
        if (start != null) {
            Log.v("ApmTrace", key + " " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
