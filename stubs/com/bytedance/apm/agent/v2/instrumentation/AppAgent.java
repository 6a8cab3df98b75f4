// Stand-in for the ByteDance APM application tracer: times the Application's traced methods like ActivityAgent does.
package com.bytedance.apm.agent.v2.instrumentation;

public class AppAgent {

    public static void onTrace(String method, boolean isStart) {
        ActivityAgent.onTrace("Application", method, isStart);
    }
}
