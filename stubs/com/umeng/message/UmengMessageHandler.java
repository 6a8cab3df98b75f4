// Stand-in for the Umeng push SDK message handler: dispatches a message by display type and posts notification messages; a tap hands the message to the agent's click handler.
package com.umeng.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.common.UPushNotificationChannel;
import com.umeng.message.entity.UMessage;

import java.util.ArrayDeque;

public class UmengMessageHandler implements UPushMessageHandler {

    private static final ArrayDeque<Integer> shown = new ArrayDeque<>();
    private static int nextId = 1;

    @Override
    public void handleMessage(Context context, UMessage msg) {
        if ("notification".equals(msg.getDisplayType())) {
            dealWithNotificationMessage(context, msg);
        } else if ("custom".equals(msg.getDisplayType())) {
            dealWithCustomMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /**
     * Posts getNotification's result, with a tap that opens ClickActivity unless it has its own;
     * beyond the agent's display number the oldest goes.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int max = PushAgent.getInstance(context).getDisplayNotificationNumber();
        synchronized (shown) {
            int id = nextId++;
            if (notification.contentIntent == null) {
                Intent click = new Intent(context, ClickActivity.class).putExtra("body", msg.getRaw().toString())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notification.contentIntent = PendingIntent.getActivity(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            manager.notify(id, notification);
            shown.addLast(id);
            while (max > 0 && shown.size() > max) {
                manager.cancel(shown.removeFirst());
            }
        }
    }

    public Notification getNotification(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        return new Notification.Builder(context, UPushNotificationChannel.getDefaultMode(context).getId())
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getText())
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .build();
    }

    /** The tap on a posted message: hands it to the agent's click handler, then closes. */
    public static class ClickActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UPushMessageHandler handler = PushAgent.getInstance(this).getNotificationClickHandler();
            if (handler != null) {
                new UmengNotifyClick() {
                    @Override
                    public void onMessage(UMessage uMessage) {
                        handler.handleMessage(ClickActivity.this, uMessage);
                    }
                }.onCreate(this, getIntent());
            }
            finish();
        }
    }
}
