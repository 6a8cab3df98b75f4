package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.download.Broadcasts;
import app.teltenex.TeltenexReporter;
import app.update.SoftUpdate;

import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.ireadercartoon.splash.SplashActivity;
import com.torbedor.shortplay.R;
import com.torbedor.shortplay.push.PushTest;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.Device;
import com.torbedor.utils.db.SPHelperTemp;

import localserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Start path: agreeing in the splash's privacy dialog starts the work that waits for consent
 * (visitor id, analytics with the agree click, push alias for the visitor, DNS config, anti-fraud
 * id with the visitor, attribution polls, the silent download of a pending update on wifi).
 */
@RunWith(AppTestRunner.class)
public class StartPathTest {

    @Test
    public void agreeingStartsTheConsentWork() throws Exception {
        AppServer server = AppTestRunner.server();
        // an update offered on an earlier start of this channel and version, to be fetched on wifi
        SPHelperTemp sp = SPHelperTemp.getInstance();
        sp.setString(SoftUpdate.DOWNLOAD_P2_KEY, Device.getChannel());
        sp.setString(SoftUpdate.DOWNLOAD_P3_KEY, Device.APP_UPDATE_VERSION);
        sp.setString(SoftUpdate.DOWNLOAD_VERSION_KEY, "9.0.0");
        sp.setString(SoftUpdate.FILE_NAME_KEY, "sp_900.apk");
        sp.setString(SoftUpdate.DOWNLOAD_URL_KEY, server.putFile("sp_900.apk", new byte[2048]));
        sp.setBoolean(SoftUpdate.WIFI_START_DOWNLOAD_KEY, true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        List<String> paths = Arrays.asList("/cocoon/alias/gen", "/taiji_user/user/getVisitor", "/log-agent/sensorlog",
                "/cloudconf/confs", "/usercenter/risk/report", "/download/sp_900.apk");
        for (String path : paths) assertTrue(path, server.requests(path).isEmpty());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_agree).performClick();
        Broadcasts.await(() -> paths.stream().noneMatch(p -> server.requests(p).isEmpty()));
        // the device id went up under the visitor id the server gave
        String visitor = ZYLoginUtil.getVisitorId();
        assertEquals(visitor, server.lastRequest("/usercenter/risk/report").param("usr"));
        // the agree click reached analytics; the push alias was asked for the visitor, then bound
        Broadcasts.await(() -> server.events().stream().anyMatch(e -> "click_window".equals(e.get("event"))
                && String.valueOf(e.get("properties")).contains("同意并继续")));
        Broadcasts.await(() -> server.pushAlias(visitor) != null && PushTest.reported(server.pushAlias(visitor)));
        assertTrue(server.requests("/cocoon/alias/gen").stream().allMatch(c -> visitor.equals(c.usr())));

        // the first attribution poll, 10 s on
        int polls = countPolls(server);
        ShadowLooper.idleMainLooper(TeltenexReporter.RETRY_DELAYS_MS[0], TimeUnit.MILLISECONDS);
        Broadcasts.await(() -> countPolls(server) == polls + 1);
    }

    private static int countPolls(AppServer server) {
        int n = 0;
        for (Map<String, Object> e : server.events()) {
            Object props = e.get("properties");
            if ("task_toufang_teltenex".equals(e.get("event")) && props instanceof Map
                    && Long.valueOf(TeltenexReporter.TYPE_6).equals(((Map<?, ?>) props).get("scene_type"))) n++;
        }
        return n;
    }
}
