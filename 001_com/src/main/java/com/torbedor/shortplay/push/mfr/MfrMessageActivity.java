/*
 * Activity that receives notification clicks delivered through a phone maker's channel and passes
 * them to the SDK's click helper, which calls back onMessage with the message. A message with a
 * non-empty raw payload is turned into a PushItem and always sent to launchAPPFromPush.
 * PushHelper's click handler, by contrast, first checks for a live main activity. Most lifecycle
 * methods wrap their super calls in trace calls for monitoring.
 */
package com.torbedor.shortplay.push.mfr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;
import com.torbedor.shortplay.R;
import com.torbedor.shortplay.push.bean.PushItem;
import com.torbedor.shortplay.push.util.PushUtil;

public class MfrMessageActivity extends Activity {

    public static final String TAG = "MfrMessageActivity";


    /**
     * The helper gets the launch intent in onCreate and later intents in onNewIntent, then reports
     * each message through onMessage.
     */
    public final UmengNotifyClick mNotificationClick = new UmengNotifyClick() {

        @Override
        public void onMessage(final UMessage uMessage) {
            // Messages whose raw payload prints as empty are dropped, and nothing is launched.
            if (!TextUtils.isEmpty(uMessage.getRaw().toString())) {
                PushItem item = PushUtil.parserData(uMessage);
                PushUtil.launchAPPFromPush(MfrMessageActivity.this,uMessage,item);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace marks with true and false bracket the onCreate work, so the monitor can time
        // it.
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfr_message_layout);
        // The helper gets the intent only after super.onCreate and setContentView have run.
        mNotificationClick.onCreate(this, getIntent());
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onResume", false);
    }

    // Delegated methods, should be invoked in the reciprocal position of the life cycle.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this call, a click that reaches an activity already running would never reach
        // onMessage.
        mNotificationClick.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.shortplay.push.mfr.MfrMessageActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
