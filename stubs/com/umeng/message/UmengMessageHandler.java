// Stand-in for the Umeng push SDK message handler: dispatches a message by display type and posts notification messages.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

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

    /** Posts getNotification's result; beyond the agent's display number the oldest goes. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int max = PushAgent.getInstance(context).getDisplayNotificationNumber();
        synchronized (shown) {
            int id = nextId++;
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
}
