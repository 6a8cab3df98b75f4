// Stand-in for the Umeng push SDK click tracking: logs the clicked message (there is no Umeng statistics server).
package com.umeng.message;

import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
        if (msg != null) {
            Log.d("UTrack", "msg click " + msg.getRaw().optString("msg_id"));
        }
    }
}
