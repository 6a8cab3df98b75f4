// Stand-in for the ByteDance APM Insight agent: the device id comes from the app's dynamic params; the life observer logs activity resumes.
package com.bytedance.apm.insight;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class ApmInsightAgent {

    /** The did the app's dynamic params give, or null before ApmInsight.init. */
    public static String getDid() {
        ApmInsightInitConfig c = ApmInsight.config;
        return c != null && c.dynamicParams != null ? c.dynamicParams.getDid() : null;
    }

    public static void initLifeObserver(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.v("ApmInsight", "page " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
