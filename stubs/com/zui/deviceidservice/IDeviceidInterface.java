// Stand-in for the Lenovo device-id service interface: only a binder that carries this interface locally is used; a remote vendor service is not spoken to, so callers get null and fall back.
package com.zui.deviceidservice;

import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceidInterface extends IInterface {

    String getOAID();

    abstract class Stub {
        static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";

        public static IDeviceidInterface asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IDeviceidInterface ? (IDeviceidInterface) local : null;
        }
    }
}
