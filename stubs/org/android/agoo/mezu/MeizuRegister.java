// Stand-in for the Umeng/agoo Meizu push channel: this device has no Meizu push service, so registration only logs.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "no Meizu push service on this device");
    }
}
