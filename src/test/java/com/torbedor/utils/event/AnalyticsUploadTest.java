/*
 * Follows one analytics event from tracking to the local server. SensorEventUtil is given a stub
 * listener for login state and device ids, and page info is set. The event is tracked with a JSON
 * property and an immediate upload is requested. The test then waits until the server has logged
 * the event name and checks the properties that came from the event, the page info and the
 * listener.
 */
package com.torbedor.utils.event;

import app.download.Broadcasts;

import com.torbedor.test.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import localserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(AppTestRunner.class)
public class AnalyticsUploadTest {

    @Test
    @SuppressWarnings("unchecked")
    public void trackedEventReachesTheServerWithItsProperties() throws Exception {
        // The stub returns an empty OAID so that the last assertion can show empty values are left
        // out of the properties.
        SensorEventUtil.initSensor(RuntimeEnvironment.getApplication(), new SensorDataListener() {
            @Override
            public boolean isLoginSuccess() {
                return true;
            }

            @Override
            public String getDeviceId() {
                return "device-42";
            }

            @Override
            public String getOaid() {
                return "";
            }

            @Override
            public String getAndroidId() {
                return "android-7";
            }
        });
        SensorEventUtil.setPageInfo("theater", "main");
        JSONObject json = new JSONObject();
        json.put("duanju_id", "1001");
        SensorEventUtil.trackEvent("click_drama_content", json);
        // The upload still completes off the test thread, which is why the server is awaited below
        // rather than read at once.
        SensorDataManager.sendSensorDataNow();

        AppServer server = AppTestRunner.server();
        Broadcasts.await(() -> server.eventNames().contains("click_drama_content"));
        Map<String, Object> event = null;
        // If the event arrived more than once, the last matching entry is the one checked.
        for (Map<String, Object> e : server.events()) {
            if ("click_drama_content".equals(e.get("event"))) event = e;
        }
        Map<String, Object> p = (Map<String, Object>) event.get("properties");
        assertEquals("1001", p.get("duanju_id"));
        assertEquals("element_click", p.get("tracking_type"));
        assertEquals("theater", p.get("page"));
        assertEquals("main", p.get("page_type"));
        assertEquals("duanju_app", p.get("$project"));
        assertEquals("device-42", p.get("device_id"));
        assertEquals("android-7", p.get("android_id"));
        // is_login is expected as a boolean true, matching isLoginSuccess.
        assertEquals(true, p.get("is_login"));
        // The test only requires that some session id was sent, not any particular value.
        assertFalse(((String) p.get("session_id")).isEmpty());
        // empty values are dropped, not sent empty
        assertFalse(p.containsKey("oaid"));
    }
}
