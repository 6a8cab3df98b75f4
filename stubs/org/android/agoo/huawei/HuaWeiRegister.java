// Stand-in for the Umeng/agoo Huawei push channel: this device has no Huawei push service, so registration only logs.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {

    public static void register(Context context) {
        Log.i("HuaWeiRegister", "no Huawei push service on this device");
    }
}
