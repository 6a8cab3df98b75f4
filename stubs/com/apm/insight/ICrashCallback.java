// Stand-in for the APM Insight crash SDK: told about each crash.
package com.apm.insight;

public interface ICrashCallback {
    void onCrash(CrashType crashType, String stack, Thread thread);
}
