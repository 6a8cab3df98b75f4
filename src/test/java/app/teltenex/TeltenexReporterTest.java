/*
 * Checks attribution reporting under the event name "task_toufang_teltenex" against the local
 * server. After privacy consent, analytics init and an OAID error are set up, one report is made
 * before any user is registered. Three more are made after registering, with TYPE_3 reported twice
 * and TYPE_1 once. Exactly two events must reach the server, and the first must carry scene type
 * 3, the OAID error message and the tracking type.
 */
package app.teltenex;

import android.app.Application;

import app.download.Broadcasts;

import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.iReader.app.identity.oaid.OAIDHelper;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.event.SensorDataListener;
import com.torbedor.utils.event.SensorEventUtil;

import localserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class TeltenexReporterTest {

    @Test
    @SuppressWarnings("unchecked")
    public void oaidAttributionIsReportedOnceForALoggedInUser() throws Exception {
        // the analytics the app starts once the user agreed
        NetwarnConfirm.clickPrivacyDialog();
        // Consent is given before initSensor, matching the order the app starts analytics in.
        NetwarnConfirm.confirmNetConnect();
        Application app = RuntimeEnvironment.getApplication();
        // The listener reports a logged-in user with device id "d" and empty OAID and Android ids.
        SensorEventUtil.initSensor(app, new SensorDataListener() {
            public boolean isLoginSuccess() { return true; }
            public String getDeviceId() { return "d"; }
            public String getOaid() { return ""; }
            public String getAndroidId() { return ""; }
        });
        AppServer server = AppTestRunner.server();
        // This message must come back in the event as oaid_err_msg.
        OAIDHelper.setErrMsg("no id service");

        // no account yet: nothing is reported
        TeltenexReporter.reportTeltenex(TeltenexReporter.TYPE_3);

        // A registered visitor with a user id and zyeid; only reports made after
        // updateRegisterInfo are expected to reach the server.
        RegisterInfo visitor = new RegisterInfo();
        visitor.user_id = "i88002";
        visitor.zyeid = "eid-88002";
        ZYUserDataManager.updateRegisterInfo(visitor);
        TeltenexReporter.reportTeltenex(TeltenexReporter.TYPE_3);
        // A second TYPE_3 report; the final count of 2 shows it adds no event.
        TeltenexReporter.reportTeltenex(TeltenexReporter.TYPE_3);
        TeltenexReporter.reportTeltenex(TeltenexReporter.TYPE_1);

        // Counts events by name across everything the server received.
        Broadcasts.await(() -> Collections.frequency(server.eventNames(), "task_toufang_teltenex") == 2);

        // Waits 300 ms after reaching two events and counts again, so a late third event still
        // fails the test.
        Thread.sleep(300);
        assertEquals(2, Collections.frequency(server.eventNames(), "task_toufang_teltenex"));
        Map<String, Object> oaid = null;
        // The oaid == null guard keeps the properties of the first matching event only.
        for (Map<String, Object> e : server.events()) {
            if ("task_toufang_teltenex".equals(e.get("event")) && oaid == null) oaid = (Map<String, Object>) e.get("properties");
        }
        // scene_type is compared as the long 3L, matching TYPE_3, the first report made after
        // registration.
        assertEquals(3L, oaid.get("scene_type"));
        assertEquals("no id service", oaid.get("oaid_err_msg"));
        assertEquals("toufang", oaid.get("tracking_type"));
    }
}
