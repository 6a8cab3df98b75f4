// Stand-in for the Umeng/agoo vivo push channel: this device has no vivo push service, so registration only logs.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {

    public static void register(Context context) {
        Log.i("VivoRegister", "no vivo push service on this device");
    }
}
