// Stand-in for the Honor push client (obfuscated c6.c): Honor push services are not on this device, so it reports unsupported and fetches no token.
package c6;

import android.content.Context;
import android.util.Log;

public class c {

    private static final c INSTANCE = new c();

    public static c c() {
        return INSTANCE;
    }

    /** Turns automatic token fetching on or off. */
    public void g(Context context, boolean autoInit) {
        Log.i("HonorPush", "autoInit=" + autoInit + ", no Honor push service on this device");
    }

    /** Whether Honor push is supported on this device. */
    public boolean a(Context context) {
        return false;
    }
}
