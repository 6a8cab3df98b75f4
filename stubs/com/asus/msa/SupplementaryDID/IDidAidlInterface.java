// Stand-in for the ASUS device-id service interface: only a binder that carries this interface locally is used; a remote vendor service is not spoken to, so callers get null and fall back.
package com.asus.msa.SupplementaryDID;

import android.os.IBinder;
import android.os.IInterface;

public interface IDidAidlInterface extends IInterface {

    String getOAID();

    abstract class Stub {
        static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";

        public static IDidAidlInterface asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IDidAidlInterface ? (IDidAidlInterface) local : null;
        }
    }
}
