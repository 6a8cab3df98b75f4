// Stand-in for the Coolpad device-id service interface: only a binder that carries this interface locally is used; a remote vendor service is not spoken to, so callers get null and fall back.
package com.coolpad.deviceidsupport;

import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceIdManager extends IInterface {

    String getOAID(String pkgName);

    abstract class Stub {
        static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";

        public static IDeviceIdManager asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IDeviceIdManager ? (IDeviceIdManager) local : null;
        }
    }
}
