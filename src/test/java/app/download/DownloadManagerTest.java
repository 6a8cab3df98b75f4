/*
 * Checks that DownloadManager resumes a partly written plugin file with an HTTP Range request
 * instead of downloading it again. The test puts 49152 known bytes on the local server, writes the
 * first 20000 of them to the task's temporary file and starts the task. After it waits for status
 * 4, it checks the finished file byte for byte, the single ranged request, the status broadcasts
 * and the task's row in the download database.
 */
package app.download;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.PATH;
import com.torbedor.utils.action.ActionManager;

import localserver.AppServer;
import localserver.Call;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class DownloadManagerTest {
    private Broadcasts broadcasts;

    @Before
    public void setUp() {
        // The receiver is set up before the task starts, so the first status broadcast is not
        // missed.
        broadcasts = new Broadcasts(ActionManager.ACTION_PLUGIN_DOWNLOAD);
    }

    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Each byte depends on its offset, so a resume that starts at the wrong position shows up
        // in assertArrayEquals.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + 3);
        return b;
    }

    @Test
    public void partialFileResumesWithRangeKeepsRowAndBroadcasts() throws Exception {
        AppServer server = AppTestRunner.server();
        // 48 * 1024 gives 49152 bytes.
        byte[] data = bytes(48 * 1024);
        String url = server.putFile("pluginwebdiff_demo_2.apk", data);
        PluginExtra extra = new PluginExtra();
        extra.put("downloadtype", "1");
        PluginInfo2 info = new PluginInfo2(8, PATH.getPluginBaseDir() + "pluginwebdiff_demo_2", 0, url, "",
                "pluginwebdiff_demo", "", "", "", "", 2, "", true, extra);
        // half of the file is already there from an earlier run
        try (FileOutputStream out = new FileOutputStream(info.task.tmpFilePath)) {
            // Byte 20000 becomes the first byte still missing, so the server must see
            // "bytes=20000-".
            out.write(data, 0, 20000);
        }

        DownloadManager manager = DownloadManager.getInstance();
        manager.addTask(info);
        manager.startTask(info.getFilePath());
        // Polls the task's status until it is 4, the value later expected in the last broadcast
        // and in the database row.
        Broadcasts.await(() -> info.task.status == 4);

        assertArrayEquals(data, Files.readAllBytes(new File(info.getFilePath()).toPath()));
        Call request = server.lastRequest("/download/pluginwebdiff_demo_2.apk");
        assertEquals("bytes=20000-", request.headers.get("range"));
        // A single request proves the file was resumed rather than fetched again from the start.
        assertEquals(1, server.requests("/download/pluginwebdiff_demo_2.apk").size());

        Intent first = broadcasts.seen.get(0);
        assertEquals(1, first.getIntExtra("status", -1));
        Intent last = broadcasts.seen.get(broadcasts.seen.size() - 1);
        assertEquals("pluginwebdiff_demo", last.getStringExtra("pluginId"));
        assertEquals(4, last.getIntExtra("status", -1));
        // Both sizes are the whole 49152 bytes, not the 29152 that were actually transferred.
        assertEquals(data.length, last.getIntExtra("totalSize", -1));
        assertEquals(data.length, last.getIntExtra("downloadSize", -1));

        // The row is looked up by the finished file's path; its status and size must match the
        // last broadcast.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DownloadDatabase.TABLE_NAME, 0, null);
        try (Cursor c = db.query(DownloadDatabase.TABLE_NAME, new String[]{"DownloadStatus", "DownloadFileSize"},
                "FilePath=?", new String[]{info.getFilePath()}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(4, c.getInt(0));
            assertEquals(data.length, c.getInt(1));
        }
    }
}
