// Stand-in for the analytics SDK base: numbers the tracked events.
package com.torbedor.analytics;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractSensorsDataAPI {

    static final AtomicLong incrementId = new AtomicLong();

    /** The number of the last event tracked in this process (0 before the first). */
    public static long getIncrementId() {
        return incrementId.get();
    }
}
