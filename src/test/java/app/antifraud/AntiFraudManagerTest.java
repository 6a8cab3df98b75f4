/*
 * Checks that starting the anti-fraud manager with a registered visitor reports the visitor's id
 * together with the SDK's device id. The visitor is stored through ZYUserDataManager before
 * initAntiFraud runs. The test then polls getBoxIdUploaded with the main looper idled, reads the
 * last request to REPORT_PATH on the local test server and compares its usr and risk_id
 * parameters.
 */
package app.antifraud;

import android.app.Application;

import app.download.Broadcasts;

import com.ishumei.smantifraud.SmAntiFraud;
import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.test.AppTestRunner;

import localserver.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class AntiFraudManagerTest {

    @Test
    public void deviceIdOfTheSdkIsReportedWithTheVisitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisterInfo visitor = new RegisterInfo();
        visitor.user_id = "i77001";
        visitor.zyeid = "eid-77001";
        // Stored before initAntiFraud, because the report's usr parameter must carry this user_id.
        ZYUserDataManager.updateRegisterInfo(visitor);

        AntiFraudManager.initAntiFraud(app);
        // Waits up to Broadcasts.await's deadline for the upload flag, so the request exists
        // before it is read.
        Broadcasts.await(AntiFraudManager::getBoxIdUploaded);
        Call report = AppTestRunner.server().lastRequest(AntiFraudManager.REPORT_PATH);
        assertEquals("i77001", report.param("usr"));
        assertEquals(SmAntiFraud.getDeviceId(), report.param("risk_id"));
    }
}
