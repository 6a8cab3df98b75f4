/*
 * Checks that ZYParmaUtils.buildParamsMap leaves the device ids empty until consent. The test sets
 * ANDROID_ID and the build's manufacturer, and registers that maker's id service component with a
 * local Binder answering a fixed OAID. It reads the params once before consent. Then it confirms
 * network use, runs IdentityInit.init, and waits until p28 carries the OAID. After that, p31 must
 * hold the ANDROID_ID, p7 the OAID, and OAIDHelper's local copy the same OAID.
 */
package helper;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;

import app.download.Broadcasts;

import com.samsung.android.deviceidservice.IDeviceIdService;
import com.torbedor.iReader.app.identity.oaid.OAIDHelper;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.test.AppTestRunner;
import com.torbedor.utils.NetwarnConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class IdentityParamsTest {

    /** The maker's id service of a Samsung phone, answering one OAID. */
    static IBinder samsungIdService(String oaid) {
        // attachInterface under the service descriptor lets a client's asInterface get this object
        // back through queryLocalInterface, so calls like getOAID run directly without a transact
        // round trip.
        Binder binder = new Binder();
        IDeviceIdService service = new IDeviceIdService() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
        binder.attachInterface(service, "com.samsung.android.deviceidservice.IDeviceIdService");
        return binder;
    }

    /**
     * Treats a missing key, which gives null, the same as an empty value.
     */
    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    @Test
    public void requestParamsCarryTheDeviceIdsOnlyAfterConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ShadowBuild.setManufacturer("samsung");
        // Robolectric hands this binder to the connection of any bindService call for that
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                samsungIdService("5f2c9e41-oaid"));

        Map<String, String> before = ZYParmaUtils.buildParamsMap("act");
        assertTrue(empty(before.get("p28")) && empty(before.get("p31")));

        // Network consent is given before IdentityInit.init runs, so the init happens with consent
        // already recorded.
        NetwarnConfirm.confirmNetConnect();
        IdentityInit.init(app);
        Broadcasts.await(() -> "5f2c9e41-oaid".equals(ZYParmaUtils.buildParamsMap("act").get("p28")));
        Map<String, String> after = ZYParmaUtils.buildParamsMap("act");
        assertEquals("a1b2c3d4", after.get("p31"));
        assertEquals("5f2c9e41-oaid", after.get("p7"));
        assertEquals("5f2c9e41-oaid", OAIDHelper.getLocalOaid());
    }
}
