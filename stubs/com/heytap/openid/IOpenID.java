// Stand-in for the OPPO/HeyTap device-id service interface: only a binder that carries this interface locally is used; a remote vendor service is not spoken to, so callers get null and fall back.
package com.heytap.openid;

import android.os.IBinder;
import android.os.IInterface;

public interface IOpenID extends IInterface {

    String getSerID(String pkgName, String sign, String type);

    abstract class Stub {
        static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

        public static IOpenID asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IOpenID ? (IOpenID) local : null;
        }
    }
}
