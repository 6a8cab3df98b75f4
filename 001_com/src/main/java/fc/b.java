/*
 * Feeds step counter readings into the step store c, which turns them into today's count.
 */
package fc;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Listens to the step counter sensor and keeps today's steps in the step store (c).
 */
public class b implements SensorEventListener {
    private final Context mContext;

    public b(Context context) {
        // Keeps the application context when there is one, so the listener does not hold the
        // context that was passed in.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from other sensors, or events without values, are ignored.
        if (event == null || event.sensor == null || event.sensor.getType() != Sensor.TYPE_STEP_COUNTER
                || event.values == null || event.values.length == 0) {
            return;
        }
        // values[0] is the float total since boot, cast to long. With a base of 1000, a reading of
        // 1250 gives 250 steps today.
        c.onCounter(mContext, (long) event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
