package com.torbedor.base.notify;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.db.SPHelperTemp;

/**
 * Asks for the notification permission that Android 13 and later need before a push or a
 * continue-watching notification can show.
 */
public class NotifyPermission {
    public static final int REQUEST_CODE = 1013;
    public static final String KEY_ASKED = "key_notify_permission_asked";

    /**
     * Asks once, from the top activity, while notifications are off; after the first answer the
     * user is not asked again.
     */
    public static void tryRequestNotifyPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()
                || NotificationManagerCompat.from(activity).areNotificationsEnabled()
                || SPHelperTemp.getInstance().getBoolean(KEY_ASKED, false)) {
            return;
        }
        SPHelperTemp.getInstance().setBoolean(KEY_ASKED, true);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }
}
