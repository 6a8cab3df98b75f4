// Stand-in for the APM Insight crash SDK: kinds of crash a callback can ask for (this stand-in catches Java crashes).
package com.apm.insight;

public enum CrashType {
    JAVA,
    ALL
}
