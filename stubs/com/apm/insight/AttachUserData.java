// Stand-in for the APM Insight crash SDK: custom data the app attaches to a crash report.
package com.apm.insight;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType crashType);
}
