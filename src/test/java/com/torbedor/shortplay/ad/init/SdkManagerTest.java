/*
 * Checks the ad SDK start-up in SdkManager under the test runner. A call to initSdk from a worker
 * thread only queues work on the main looper, and that work runs every ad holder and marks the
 * manager as initialised. A second call does not run the holders again. Failures are counted by
 * scanning the monitor log for the SDK-init-fail type, so both tests read their reports from that
 * log.
 */
package com.torbedor.shortplay.ad.init;

import android.app.Application;

import com.torbedor.shortplay.ad.init.holder.BDAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.FLAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.GDTAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.KSAdManagerHolder;
import com.torbedor.shortplay.ad.init.holder.TTAdManagerHolder;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.monitor.MonitorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Ad SDK init. */
@RunWith(AppTestRunner.class)
public class SdkManagerTest {

    /**
     * Keeps the message of each log entry under the monitor tag whose text contains the init-fail
     * type. The log piles up during a test, so a count taken later also includes earlier reports.
     */
    private static List<String> initFailReports() {
        return ShadowLog.getLogsForTag(MonitorUtil.TAG).stream().map(l -> l.msg)
                .filter(m -> m.contains(ReportInitMonitor.TYPE_SDK_INIT_FAIL)).collect(Collectors.toList());
    }

    /**
     * Runs the work on a new thread and joins it. The caller goes on only after the work has
     * returned, and any check for the main thread inside the work sees a different thread.
     */
    private static void onWorker(Runnable work) throws InterruptedException {
        Thread worker = new Thread(work);
        worker.start();
        worker.join();
    }

    @Test
    public void initFromAWorkerRunsEveryHolderOnceOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        onWorker(() -> SdkManager.initSdk(app));
        // The worker's call has returned but the main looper has not run yet. The init is still a
        // queued task, so the manager does not count as initialised.
        assertFalse(SdkManager.isInit());

        // Running the queued main-looper tasks performs every holder's init.
        ShadowLooper.idleMainLooper();
        assertTrue(SdkManager.isInit());
        assertTrue(TTAdManagerHolder.sInit && GDTAdManagerHolder.sInit && KSAdManagerHolder.sInit
                && BDAdManagerHolder.sInit && FLAdManagerHolder.sInit);
        assertNotNull(TTAdManagerHolder.get());
        assertTrue(initFailReports().isEmpty());

        // a second start does not run the holders again
        TTAdManagerHolder.sInit = false;
        // sInit was cleared by hand just above. If initSdk ran the holders again, the flag would
        // be set again, so a false value shows that the call skipped them.
        SdkManager.initSdk(app);
        assertFalse(TTAdManagerHolder.sInit);
    }

    @Test
    public void anInitTheSdkRefusesIsReportedOnceAndNotRetried() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Pangle SDK refuses an init off the main thread, the one SdkManager avoids
        onWorker(() -> TTAdManagerHolder.init(app));

        List<String> reports = initFailReports();
        assertEquals(1, reports.size());
        // The report must carry both the SDK key and the code the test expects. The message is
        // passed as the assert text so that a failure shows it.
        assertTrue(reports.get(0), reports.get(0).contains("sdk=" + ReportInitMonitor.SDK.CSJ)
                && reports.get(0).contains("code=4000"));
        // the holder counts the refused init as done: SdkManager does not try it again
        SdkManager.initSdk(app);
        assertTrue(SdkManager.isInit() && KSAdManagerHolder.sInit);
        assertNull(TTAdManagerHolder.get());
        // The count stays at one because initSdk did not run this holder again, so no second
        // failure was logged.
        assertEquals(1, initFailReports().size());
    }
}
