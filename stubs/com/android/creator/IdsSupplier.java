// Stand-in for the Freeme (MSA) device-id service interface: only a binder that carries this interface locally is used; a remote vendor service is not spoken to, so callers get null and fall back.
package com.android.creator;

import android.os.IBinder;
import android.os.IInterface;

public interface IdsSupplier extends IInterface {

    String getOAID();

    abstract class Stub {
        static final String DESCRIPTOR = "com.android.creator.IdsSupplier";

        public static IdsSupplier asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IdsSupplier ? (IdsSupplier) local : null;
        }
    }
}
