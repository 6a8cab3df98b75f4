// Stand-in for the Umeng push SDK: receives a push message (arrival or notification click).
package com.umeng.message.api;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UPushMessageHandler {
    void handleMessage(Context context, UMessage message);
}
