package com.torbedor.iReader.app.hoist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.download.Broadcasts;

import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class HoistManagerTest {

    @Test
    public void deliveryOfTheServerOpensThePlayerAtItsEpisode() throws Exception {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        com.torbedor.readBasics.net.network.NetworkClient.init(RuntimeEnvironment.getApplication());
        AppTestRunner.server().setHoist(1001, 3);
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.getInstance().add(top);
        ShadowActivity shadow = shadowOf(top);

        HoistManager.getHoistData(top, true);
        Broadcasts.await(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals("com.torbedor.shortplay.player.ui.ShortPlayerActivity", intent.getComponent().getClassName());
        assertEquals(1001, intent.getIntExtra(HoistConstant.EXTRA_PLAYID, 0));
        assertEquals(3, intent.getIntExtra(HoistConstant.EXTRA_EPISODEID, 0));
        assertEquals(36, intent.getIntExtra(HoistConstant.EXTRA_TOTALCOUNT, 0));
        assertEquals("toufang", intent.getStringExtra(HoistConstant.EXTRA_TOUFANG));
        assertNotNull(intent.getStringExtra(HoistConstant.EXTRA_TOUFANGCLICKTIME));
        assertTrue(HoistManager.toufangStart);
        ActivityStack.getInstance().remove(top);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eventsOfALoggedOutUserAreReplayedOnceTheVisitorIdComes() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        com.torbedor.readBasics.net.network.NetworkClient.init(app);
        com.torbedor.utils.event.SensorEventUtil.initSensor(app, new com.torbedor.utils.event.SensorDataListener() {
            public boolean isLoginSuccess() { return false; }
            public String getDeviceId() { return "d"; }
            public String getOaid() { return ""; }
            public String getAndroidId() { return ""; }
        });
        com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager.clear();
        HoistManager.toufangEventList.clear();
        HoistManager.toufangstart("1001", "逆袭千金", "100103", "3", "", "success");
        assertEquals(1, HoistManager.toufangEventList.size());

        HoistManager.getVisitorId();
        localserver.AppServer server = AppTestRunner.server();
        Broadcasts.await(() -> java.util.Collections.frequency(server.eventNames(), HoistConstant.TASK_TOUFANG_TOUFANGSTART) == 2);
        java.util.Map<String, Object> replay = server.events().get(server.events().size() - 1);
        java.util.Map<String, Object> p = (java.util.Map<String, Object>) replay.get("properties");
        assertEquals("1001", p.get("duanju_id"));
        assertEquals("success", p.get("req_result"));
        assertTrue(!p.containsKey("eventName"));
    }
}
