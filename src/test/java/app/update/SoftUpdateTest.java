/*
 * Tests the app self-update flow against the local server. The first test offers version 2.0.0 and
 * runs a user-requested check until an update is pending. It then fakes mounted storage with free
 * space, starts the update and expects the APK to be downloaded and handed to an install activity.
 * The second test feeds a reply with no update-info field straight to parseUpdateInfo and expects
 * the update to be offered with its URL stored.
 */
package app.update;

import android.app.Application;
import android.content.Intent;

import app.download.Broadcasts;
import app.install.ApkInstaller;

import com.torbedor.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SoftUpdateTest {

    @Test
    public void offeredUpdateDownloadsAndGoesToInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        // 30000 bytes of one value; the final length check against the download file proves the
        // whole package arrived.
        byte[] apk = new byte[30000];
        java.util.Arrays.fill(apk, (byte) 5);
        // The server offers version "2.0.0" under this file name; the last argument is false.
        AppTestRunner.server().setUpdate("2.0.0", "shortplay_200.apk", apk, false);

        SoftUpdate.checkUpdateOnUserRequest();
        // The check finishes asynchronously, so the test waits until hasPendingUpdate turns true.
        Broadcasts.await(SoftUpdate::hasPendingUpdate);
        assertEquals("2.0.0", com.torbedor.utils.db.SPHelperTemp.getInstance().getString(SoftUpdate.DOWNLOAD_VERSION_KEY, ""));

        // a device with mounted storage and room for the package
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // registerStats takes the path, total blocks, free blocks and available blocks, so 50000
        // blocks are available for the download.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Clears earlier starts so that the next started activity can only come from startUpdate.
        shadow.clearNextStartedActivities();
        SoftUpdate.startUpdate(app);
        // A one-element array lets the lambda hand the started intent out to the assertions.
        Intent[] seen = new Intent[1];
        Broadcasts.await(() -> (seen[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, seen[0].getAction());
        assertEquals(ApkInstaller.MIME_APK, seen[0].getType());
        // After the install activity is started, the update state must read 4.
        assertEquals(4, SoftUpdate.getUpdateState(app));
        assertEquals(apk.length, new java.io.File(SoftUpdate.getDownloadFilePath()).length());
    }

    @Test
    public void updateReplyWithoutUpdateInfoIsStillOffered() {
        SoftUpdate.checkVersionChanged(); // as checkUpdateOnUserRequest does before asking
        // The reply holds only version, file name and two URLs; it is passed with false as the
        // second argument.
        SoftUpdate.parseUpdateInfo("{\"VesionId\":\"2.0.0\",\"FileName\":\"shortplay_200.apk\","
                + "\"UpdateUrl\":\"http://127.0.0.1/u.apk\",\"UpdateUrl64\":\"http://127.0.0.1/u.apk\"}", false);
        assertTrue(SoftUpdate.hasPendingUpdate());
        // The offered URL is stored under DOWNLOAD_URL_KEY for the later download.
        assertEquals("http://127.0.0.1/u.apk",
                com.torbedor.utils.db.SPHelperTemp.getInstance().getString(SoftUpdate.DOWNLOAD_URL_KEY, ""));
    }
}
