package app.plugin.update;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.download.DownloadManager;
import app.download.PluginInfo2;

import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.action.ActionObservable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PluginUpdateCheckerTest {
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private final ActionObservable.ActionReceiver receiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() {
        com.torbedor.utils.ContextUtils.init(org.robolectric.RuntimeEnvironment.getApplication());
        DownloadManager.instance = null;
        IntentFilter filter = new IntentFilter(ActionManager.ACTION_PLUGIN_DOWNLOAD);
        filter.addAction(ActionManager.ACTION_PLUGIN_INFO);
        ActionManager.registerBroadcastReceiver(receiver, filter);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private Intent last(String action) {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (action.equals(broadcasts.get(i).getAction())) return broadcasts.get(i);
        }
        return null;
    }

    @Test
    public void newerPluginOfTheServerIsDownloaded() throws Exception {
        byte[] data = new byte[12000];
        java.util.Arrays.fill(data, (byte) 9);
        AppTestRunner.server().setPlugin("pluginwebdiff_demo", "3", data);

        PluginUpdateChecker.getInstance().checkUpdateFor("pluginwebdiff_demo");
        await(() -> {
            Intent done = last(ActionManager.ACTION_PLUGIN_DOWNLOAD);
            return done != null && done.getIntExtra("status", -1) == 4;
        });
        String path = PluginPaths.getPluginPath("pluginwebdiff_demo") + "_3";
        assertEquals(data.length, new File(path).length());
        PluginInfo2 info = DownloadManager.getInstance().getPluginInfo(path);
        assertEquals(3.0, info.version, 0);
        assertEquals(8, info.type);
    }

    @Test
    public void pluginTheServerDoesNotHaveIsReportedAsMissing() throws Exception {
        PluginUpdateChecker.getInstance().checkUpdateFor("pluginwebdiff_absent");
        await(() -> last(ActionManager.ACTION_PLUGIN_INFO) != null);
        Intent info = last(ActionManager.ACTION_PLUGIN_INFO);
        assertFalse(info.getBooleanExtra("actionSuccess", true));
        assertTrue(info.getBooleanExtra("noPlugin", false));
        assertEquals("pluginwebdiff_absent", info.getStringExtra("pluginId"));
    }
}
