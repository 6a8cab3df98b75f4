// Stand-in for the Umeng/agoo OPPO push channel: this device has no OPPO push service, so registration only logs.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "no OPPO push service on this device");
    }
}
