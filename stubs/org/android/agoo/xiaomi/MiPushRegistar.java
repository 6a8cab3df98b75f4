// Stand-in for the Umeng/agoo Xiaomi push channel: this device has no Xiaomi push service, so registration only logs.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "no Xiaomi push service on this device");
    }
}
