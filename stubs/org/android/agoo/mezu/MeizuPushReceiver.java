// Stand-in for the Umeng/agoo Meizu push receiver: no Meizu push service delivers here, so a broadcast is only logged.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", "ignored " + (intent != null ? intent.getAction() : null));
    }
}
