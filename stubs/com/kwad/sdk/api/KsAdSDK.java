// Stand-in for the Kuaishou ad SDK: init succeeds when an app id is given; it offers no ad.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {

    private static volatile SdkConfig config;

    /** False when the config has no app id. */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (sdkConfig == null || sdkConfig.appId == null || sdkConfig.appId.isEmpty()) {
            return false;
        }
        config = sdkConfig;
        return true;
    }
}
