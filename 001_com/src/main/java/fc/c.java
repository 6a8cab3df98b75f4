package fc;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.utils.DATE;

/**
 * Step store: the collect switch and today's step count, kept in one SharedPreferences file.
 * The step counter sensor reports steps since boot; the count at the first reading of a day (or
 * after a reboot) is kept as that day's base.
 */
public class c {
    static final String SP_NAME = "motion_step";
    static final String KEY_OPEN = "step_open";
    static final String KEY_DAY = "step_day";
    static final String KEY_BASE = "step_base";
    static final String KEY_LAST = "step_last";
    static final String KEY_TODAY = "step_today";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether step collection is switched on (off until switched on).
     */
    public static boolean i(Context context) {
        return sp(context).getBoolean(KEY_OPEN, false);
    }

    /**
     * Switches step collection on or off.
     */
    public static void q(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_OPEN, open).apply();
    }

    /**
     * Today's steps; 0 when nothing was counted today.
     */
    public static long b(Context context) {
        SharedPreferences sp = sp(context);
        if (sp.getInt(KEY_DAY, 0) != DATE.currDate()) {
            return 0;
        }
        return sp.getLong(KEY_TODAY, 0);
    }

    /**
     * Takes a reading of the step counter (steps since boot) and updates today's count.
     */
    static synchronized void onCounter(Context context, long counter) {
        SharedPreferences sp = sp(context);
        int today = DATE.currDate();
        long base = sp.getLong(KEY_BASE, 0);
        long last = sp.getLong(KEY_LAST, -1);
        long steps = sp.getLong(KEY_TODAY, 0);
        SharedPreferences.Editor editor = sp.edit();
        if (sp.getInt(KEY_DAY, 0) != today || !sp.contains(KEY_BASE)) {
            // First reading of the day: counting starts here.
            editor.putInt(KEY_DAY, today);
            base = counter;
            steps = 0;
        } else if (last >= 0 && counter < last) {
            // The counter restarted (reboot): keep today's steps and count on from the new value.
            base = counter - steps;
        }
        steps = Math.max(0, counter - base);
        editor.putLong(KEY_BASE, base).putLong(KEY_LAST, counter).putLong(KEY_TODAY, steps).apply();
    }
}
