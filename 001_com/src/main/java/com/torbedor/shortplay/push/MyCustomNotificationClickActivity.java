/*
 * Screen opened when a push notification is tapped: it reads the JSON message from the "body"
 * extra, rebuilds a UMessage, reports the click through UTrack, then hands the message on and
 * closes itself. The ActivityAgent.onTrace calls with true and false mark the start and end of
 * lifecycle callbacks for tracing.
 */
package com.torbedor.shortplay.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.torbedor.app.shortvideo.main.MainActivity;
import com.torbedor.shortplay.push.util.PushUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import org.json.JSONObject;

/**
 * 针对通知样式类型的消息，本Activity用来处理消息的打开逻辑。
 */
public class MyCustomNotificationClickActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The onTrace calls name the class by a literal string, so renaming the class leaves its
        // traces under the old name.
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or no body, nothing is parsed or launched, and the activity still
        // finishes.
        if (null != intent) {
            String body = intent.getStringExtra("body");

            if (null != body) {
                try {
                    // A body that is not valid JSON throws here, and the catch below only prints
                    // the stack trace, so the tap is dropped without click tracking or routing.
                    JSONObject jsonObj = new JSONObject(body);
                    UMessage msg = new UMessage(jsonObj);
                    // The click is reported before routing, so it is counted even if the routing
                    // below throws.
                    UTrack.getInstance().trackMsgClick(msg);
                    LOG.D("sssss","处理点击消息 "+ Util.isProessRunning(this,getPackageName())+" isMainActivityExist:"+ PushUtil.isMainActivityExist() );
                    // If the main screen already exists, the message is routed in place. Otherwise
                    // the app is started with the raw body so it can handle the message itself.
                    if ( PushUtil.isMainActivityExist()) {
                        PushUtil.handlePushIntent(this, PushUtil.parserData(msg));
                    } else {
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainIntent.putExtra("body", body);
                        mainIntent.putExtra("fromPush", true);
                        MyCustomNotificationClickActivity.this.startActivity(mainIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Runs on every path, including parse failures, so this screen never stays open.
        finish();
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.shortplay.push.MyCustomNotificationClickActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
