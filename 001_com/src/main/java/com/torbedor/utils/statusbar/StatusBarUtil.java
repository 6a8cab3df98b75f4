package com.torbedor.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar icon colour.
 */
public class StatusBarUtil {

    /**
     * dark true gives dark status bar icons (for a light page), false light icons.
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
