// Stand-in for the Umeng/agoo Honor push channel: this device has no Honor push service, so registration only logs.
package org.android.agoo.honor;

import android.content.Context;
import android.util.Log;

public class HonorRegister {

    public static void register(Context context) {
        Log.i("HonorRegister", "no Honor push service on this device");
    }
}
