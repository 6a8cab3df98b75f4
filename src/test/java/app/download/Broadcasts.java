/*
 * Records the in-process broadcasts for the given actions and offers a polling wait for tests. The
 * constructor registers this receiver with ActionManager for all the actions it is given.
 * onReceive appends each intent to seen, and last searches that list from the newest entry. await
 * repeatedly idles the main looper and sleeps until its condition holds or fifteen seconds pass.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.action.ActionObservable;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * For the download tests: the in-process broadcasts of some actions, and waiting for worker-thread
 * work with the main looper idled.
 */
public class Broadcasts extends ActionObservable.ActionReceiver {
    /**
     * Copy-on-write, so the test can read it while receiving threads add to it.
     */
    public final List<Intent> seen = new CopyOnWriteArrayList<>();

    public Broadcasts(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        ActionManager.registerBroadcastReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        seen.add(intent);
    }

    public Intent last(String action) {
        // Searching from the end returns the newest intent for the action, or null when none was
        // seen.
        for (int i = seen.size() - 1; i >= 0; i--) {
            if (action.equals(seen.get(i).getAction())) return seen.get(i);
        }
        return null;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Fifteen seconds after the call; past that, the assertion fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks posted to the main looper so main-thread callbacks fire while the test
            // thread waits.
            ShadowLooper.idleMainLooper();
            // The short sleep gives worker threads time to progress between checks.
            Thread.sleep(20);
        }
    }
}
