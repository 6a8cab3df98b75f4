// Stand-in for the Samsung device-id service interface: only a binder that carries this interface locally is used; a remote vendor service is not spoken to, so callers get null and fall back.
package com.samsung.android.deviceidservice;

import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceIdService extends IInterface {

    String getOAID();

    abstract class Stub {
        static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

        public static IDeviceIdService asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IDeviceIdService ? (IDeviceIdService) local : null;
        }
    }
}
