// Stand-in for the AndroidX advertising-id provider device-id service interface: only a binder that carries this interface locally is used; a remote vendor service is not spoken to, so callers get null and fall back.
package androidx.ads.identifier.provider;

import android.os.IBinder;
import android.os.IInterface;

public interface IAdvertisingIdService extends IInterface {

    String getId();

    abstract class Stub {
        static final String DESCRIPTOR = "androidx.ads.identifier.provider.IAdvertisingIdService";

        public static IAdvertisingIdService asInterface(IBinder binder) {
            IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
            return local instanceof IAdvertisingIdService ? (IAdvertisingIdService) local : null;
        }
    }
}
