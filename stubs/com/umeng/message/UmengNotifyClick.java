// Stand-in for the Umeng push SDK vendor-click helper: reads the message JSON from the launch intent's "body" extra and hands it to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class UmengNotifyClick {

    public abstract void onMessage(UMessage uMessage);

    public void onCreate(Activity activity, Intent intent) {
        deliver(intent);
    }

    public void onNewIntent(Intent intent) {
        deliver(intent);
    }

    private void deliver(Intent intent) {
        String body = intent != null ? intent.getStringExtra("body") : null;
        if (body == null || body.isEmpty()) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            Log.w("UmengNotifyClick", "bad message: " + e.getMessage());
            return;
        }
        onMessage(new UMessage(json));
    }
}
