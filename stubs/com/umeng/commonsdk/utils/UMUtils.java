// Stand-in for the Umeng common SDK utilities: tells whether the caller runs in the app's main process.
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

public class UMUtils {

    public static boolean isMainProgress(Context context) {
        if (context == null) {
            return false;
        }
        String process = Application.getProcessName();
        return process == null || process.equals(context.getPackageName());
    }
}
