// Stand-in for the Umeng/agoo Meizu push receiver: hands the message carried in the intent's "body" extra to the push agent's message handler.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.entity.UMessage;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UPushMessageHandler handler = PushAgent.getInstance(context).getMessageHandler();
        if (handler != null) {
            new UmengNotifyClick() {
                @Override
                public void onMessage(UMessage uMessage) {
                    handler.handleMessage(context, uMessage);
                }
            }.onNewIntent(intent);
        }
    }
}
