package com.torbedor.shortplay.push.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelperTemp;

/**
 * The number on the app's launcher icon: push messages that ask for it add one, a start of the app
 * clears it. The count is kept and handed to the launcher by its badge broadcast.
 */
public class APPBadgeUtil {

    public static final String TAG = "Push_APPBadgeUtil";
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }

    public static void addBadgeCount(Context context) {
        setBadgeCount(context, SPHelperTemp.getInstance().getInt(PushUtil.SP_KEY_APP_BADGE_COUNT, 0) + 1);
    }

    private static void setBadgeCount(Context context, int count) {
        SPHelperTemp.getInstance().setInt(PushUtil.SP_KEY_APP_BADGE_COUNT, count);
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName launcher = launch != null ? launch.getComponent() : null;
            if (launcher == null) {
                return;
            }
            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", launcher.getPackageName());
            intent.putExtra("badge_count_class_name", launcher.getClassName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LOG.E(TAG, "badge update failed: " + e.getMessage());
        }
    }
}
