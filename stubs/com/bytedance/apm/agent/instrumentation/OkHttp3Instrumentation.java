// Stand-in for the ByteDance APM OkHttp hook: builds the client unchanged (no network monitoring here).
package com.bytedance.apm.agent.instrumentation;

import okhttp3.OkHttpClient;

public class OkHttp3Instrumentation {

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
