/*
 * Exercises several helpers inside the Robolectric app. CommonConfig writes are read back through
 * a separate KVStorage. LiveDataBus delivers only after the main looper idles. ActionManager runs
 * ordered broadcasts by priority with a one-time abort. ShortPlayDbAdapter inserts, updates and
 * reads a drama row. AppLifecycleManager callbacks are driven through ActivityController states.
 * The lifecycle tests share recordLifecycle, which returns the list its registered callback
 * appends to.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.action.ActionObservable;
import com.torbedor.utils.config.CommonConfig;
import com.torbedor.utils.dao.DramaItem;
import com.torbedor.utils.dao.ShortPlayDbAdapter;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.utils.mmkv.KVStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void configValuesPersistInTheirNamedStore() {
        CommonConfig.setPrivacyRejectTime(CommonConfig.KEY_PRIVACY_REJECT_TIME, 1234L);
        CommonConfig.setString(CommonConfig.MMKV_PLUGIN_PAGE_CONFIG_NAME, "host", "page");
        // A fresh store object over the same names sees what CommonConfig committed.
        KVStorage other = new KVStorage();
        // Reading with defaults 0L and null makes a missing write fail the equality check instead
        // of throwing.
        assertEquals(1234L, other.obtainSP(CommonConfig.MMKV_CONFIG_NAME).getLong(CommonConfig.KEY_PRIVACY_REJECT_TIME, 0L));
        assertEquals("page", other.obtainSP(CommonConfig.MMKV_PLUGIN_PAGE_CONFIG_NAME).getString("host", null));
        // The same key in the default store is a different value.
        assertEquals("", CommonConfig.getString("host", ""));
    }

    @Test
    public void busDeliversToObserversOfTheSameKey() {
        List<String> got = new ArrayList<>();
        // with(key, String.class) and with(key) reach the same channel through the key. postValue
        // hands the value to the main thread, so got stays empty until idleMainLooper runs the
        // pending post.
        LiveDataBus.get().with("utils_test_key", String.class).observeForever(got::add);
        LiveDataBus.get().with("utils_test_key").postValue("hello");
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals("hello", got.get(0));
    }

    /**
     * Logs its name on every receive. When abortNext is set, it aborts and clears the flag, so
     * only the next send is cut short.
     */
    static class Receiver extends ActionObservable.ActionReceiver {
        final List<String> log;
        final String name;
        boolean abortNext;

        Receiver(List<String> log, String name) {
            this.log = log;
            this.name = name;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            log.add(name);
            if (abortNext) {
                abortNext = false;
                abortBroadcastImp();
            }
        }
    }

    @Test
    public void orderedBroadcastRunsByPriorityAndAbortStopsOnlyThatSend() {
        List<String> log = new ArrayList<>();
        Receiver low = new Receiver(log, "low");
        Receiver high = new Receiver(log, "high");
        IntentFilter lowFilter = new IntentFilter("utils_test_action");
        lowFilter.setPriority(0);
        IntentFilter highFilter = new IntentFilter("utils_test_action");
        highFilter.setPriority(10);
        ActionManager.registerBroadcastReceiver(low, lowFilter);
        ActionManager.registerBroadcastReceiver(high, highFilter);
        high.abortNext = true;
        // With priorities 10 and 0, high receives first, and its abort keeps low from running. The
        // assertions expect true for the aborted send and false for the second send, which reaches
        // both receivers in priority order.
        assertTrue(ActionManager.sendOrderedBroadcast(new Intent("utils_test_action")));
        assertEquals(List.of("high"), log);
        log.clear();
        assertFalse(ActionManager.sendOrderedBroadcast(new Intent("utils_test_action")));
        assertEquals(List.of("high", "low"), log);
    }

    @Test
    public void dramaStoreKeepsLongIdsAndUpdatesInPlace() {
        ShortPlayDbAdapter db = ShortPlayDbAdapter.getInstance();
        DramaItem item = new DramaItem();
        // 5_000_000_001 is above Integer.MAX_VALUE (2_147_483_647), so reading it back equal shows
        // the stored id keeps its full long value.
        item.mDramaID = 5_000_000_001L;
        item.mName = "drama";
        item.mTotal = 80;
        item.mWatchIndex = 3;
        item.mWatchPosition = 42_000L;
        assertTrue(db.insertDrama(item) > 0);
        item.mWatchIndex = 4;
        // The update must change exactly one row. The row is then looked up by the id's decimal
        // string.
        assertEquals(1, db.updateDrama(item));
        DramaItem read = db.queryDramaById(String.valueOf(item.mDramaID));
        assertNotNull(read);
        assertEquals(5_000_000_001L, read.mDramaID);
        assertEquals(4, read.mWatchIndex);
        assertEquals(42_000L, read.mWatchPosition);
        // One row in total shows that the update changed the existing row rather than adding a new
        // one; this assumes the store starts empty.
        assertEquals(1, db.queryALLDramas().size());
    }

    @Test
    public void lifecycleReportsBackgroundAndReturnToForegroundOnce() {
        List<String> log = recordLifecycle();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start().resume();
        assertEquals(first.get(), ActivityStack.getInstance().getTopActivity());
        // A second activity on top, then the first stops: still in the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start().resume();
        // The second activity is still resumed, so the app stays in front and nothing is logged.
        // bg is expected only once the second activity also stops.
        first.pause().stop();
        assertEquals(List.of(), log);
        second.pause().stop();
        assertEquals(List.of("bg"), log);
        // Bringing the same activity back must log fg exactly once, after the single bg.
        second.start().resume();
        assertEquals(List.of("bg", "fg"), log);
        second.pause().stop().destroy();
        first.destroy();
        assertTrue(!ActivityStack.activityList.contains(second.get()));
    }

    @Test
    public void rotationIsNeitherBackgroundNorForeground() {
        List<String> log = recordLifecycle();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // the activity is recreated for the new configuration: the old one stops before the new one starts
        page.recreate();
        // The test expects the configuration-change restart of the activity to log neither bg nor
        // fg. A real stop afterwards then logs bg once.
        assertEquals(List.of(), log);
        page.pause().stop();
        assertEquals(List.of("bg"), log);
    }

    /** Registers a callback that logs "fg" and "bg" as the app comes to the front and goes back. */
    private static List<String> recordLifecycle() {
        List<String> log = new ArrayList<>();
        // The callback is registered on the singleton and appends to the list it captures, so the
        // caller reads events through the returned list.
        AppLifecycleManager.getInstance().register(new AppLifecycleManager.Callback() {
            @Override
            public void onForeground() {
                log.add("fg");
            }

            @Override
            public void onBackground() {
                log.add("bg");
            }
        });
        return log;
    }
}
