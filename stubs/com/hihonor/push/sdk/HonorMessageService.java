// Stand-in for the Honor push SDK service: the base the app extends for Honor messages and tokens; nothing binds to it here.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import c6.d;

public class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(d message) {
    }

    public void onNewToken(String token) {
    }
}
