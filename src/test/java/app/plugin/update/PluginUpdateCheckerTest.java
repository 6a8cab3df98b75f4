/*
 * Tests plugin update checks against the test runner's local server. Each download test puts a
 * plugin body on the server and calls checkUpdateFor. It then waits until the last plugin-download
 * broadcast carries status 4, and inspects the file at the plugin path plus "_" and the version.
 * The other tests check that a plugin the server lacks is reported on the info action, that path
 * info stays separate per plugin, and that unzipping a plugin file creates its root dir.
 */
package app.plugin.update;

import android.content.Intent;

import app.download.Broadcasts;
import app.download.DownloadManager;
import app.download.PluginInfo2;

import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.PATH;
import com.torbedor.utils.action.ActionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class PluginUpdateCheckerTest {
    /**
     * Records the intents sent on the plugin-download and plugin-info actions. It is created anew
     * before each test so that last() has intents to look up.
     */
    private Broadcasts broadcasts;

    @Before
    public void setUp() {
        broadcasts = new Broadcasts(ActionManager.ACTION_PLUGIN_DOWNLOAD, ActionManager.ACTION_PLUGIN_INFO);
    }

    @Test
    public void newerPluginOfTheServerIsDownloaded() throws Exception {
        // 12000 bytes of one value, so the file length alone shows whether the whole body arrived.
        byte[] data = new byte[12000];
        java.util.Arrays.fill(data, (byte) 9);
        // The server offers version "3" of this plugin, which sets both the "_3" file suffix and
        // the version read back below.
        AppTestRunner.server().setPlugin("pluginwebdiff_demo", "3", data);

        PluginUpdateChecker.getInstance().checkUpdateFor("pluginwebdiff_demo");
        // Blocks until the last download broadcast has status extra 4. The -1 default means an
        // intent without that extra never counts as done.
        Broadcasts.await(() -> {
            Intent done = broadcasts.last(ActionManager.ACTION_PLUGIN_DOWNLOAD);
            return done != null && done.getIntExtra("status", -1) == 4;
        });
        String path = PluginPaths.getPluginPath("pluginwebdiff_demo") + "_3";
        assertEquals(data.length, new File(path).length());
        // Parsed from the downloaded file itself: the version must be the 3 the server offered,
        // and the type must be 8.
        PluginInfo2 info = DownloadManager.getInstance().getPluginInfo(path);
        assertEquals(3.0, info.version, 0);
        assertEquals(8, info.type);
    }

    @Test
    public void leftPluginFileThatDoesNotInstallIsDownloadedAgain() throws Exception {
        byte[] data = new byte[12000];
        java.util.Arrays.fill(data, (byte) 9);
        AppTestRunner.server().setPlugin("pluginwebdiff_demo", "3", data);
        // an earlier run left a file that is no plugin
        new File(PluginPaths.getPluginRootDir("pluginwebdiff_demo")).mkdirs();
        String path = PluginPaths.getPluginPath("pluginwebdiff_demo") + "_3";
        // Zero bytes, so the file cannot parse as a plugin. The test passes only if the checker
        // downloads over it instead of treating the path as already done.
        java.nio.file.Files.write(new File(path).toPath(), new byte[100]);

        PluginUpdateChecker.getInstance().checkUpdateFor("pluginwebdiff_demo");
        Broadcasts.await(() -> {
            Intent done = broadcasts.last(ActionManager.ACTION_PLUGIN_DOWNLOAD);
            return done != null && done.getIntExtra("status", -1) == 4;
        });
        // The length must be 12000, the server body, not 100, the leftover file.
        assertEquals(data.length, new File(path).length());
    }

    @Test
    public void pluginTheServerDoesNotHaveIsReportedAsMissing() throws Exception {
        // No setPlugin call was made for this id, so the server has nothing to offer.
        PluginUpdateChecker.getInstance().checkUpdateFor("pluginwebdiff_absent");
        Broadcasts.await(() -> broadcasts.last(ActionManager.ACTION_PLUGIN_INFO) != null);
        Intent info = broadcasts.last(ActionManager.ACTION_PLUGIN_INFO);
        // The defaults are the opposite of the expected values, so each assertion passes only if
        // the extra is actually present: actionSuccess must be false and noPlugin must be true.
        assertFalse(info.getBooleanExtra("actionSuccess", true));
        assertTrue(info.getBooleanExtra("noPlugin", false));
        assertEquals("pluginwebdiff_absent", info.getStringExtra("pluginId"));
    }

    /** Web plugins share one root dir; each still reads back its own path info. */
    @Test
    public void eachWebPluginKeepsItsOwnPathInfo() {
        new File(PluginPaths.getPluginRootDir("pluginwebdiff_demo")).mkdirs();
        // Writing info for a second plugin must not replace the first plugin's record. Reading
        // back "demo" after writing "other" still gives "pluginwebdiff_demo_3".
        assertTrue(PluginPaths.writePathInfo("pluginwebdiff_demo", "pluginwebdiff_demo_3"));
        assertTrue(PluginPaths.writePathInfo("pluginwebdiff_other", "pluginwebdiff_other_5"));
        assertEquals("pluginwebdiff_demo_3", PluginPaths.readPathInfo("pluginwebdiff_demo"));
    }

    /** Unzipping a downloaded plugin file makes that plugin's own root dir, found from the file's name. */
    @Test
    public void unzippingAPluginFileMakesThePluginsRootDir() throws Exception {
        String src = PluginPaths.getPluginPath("plugin_dict2");
        // Writes a one-entry zip at the plugin path. try-with-resources closes the stream, which
        // writes the zip's central directory before unzipPlugin opens the file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(src))) {
            zip.putNextEntry(new ZipEntry("words.txt"));
            zip.write("word".getBytes());
        }
        // The destination is in the cache dir, so the plugin root dir checked below can only have
        // been derived from the source file name.
        String dest = PATH.getCacheDir() + "dict_unzipped";
        assertTrue(PluginPaths.unzipPlugin(src, dest));
        assertTrue(new File(dest, "words.txt").isFile());
        assertTrue(new File(PluginPaths.getPluginRootDir("plugin_dict2")).isDirectory());
    }
}
