// Stand-in for the analytics SDK: properties the app computes for each event as it is tracked.
package com.torbedor.analytics;

import org.json.JSONObject;

public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
