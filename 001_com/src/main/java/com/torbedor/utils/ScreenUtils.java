package com.torbedor.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes.
 */
public class ScreenUtils {

    /**
     * The system status bar height in pixels, 0 when unknown.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = (context != null ? context : ContextUtils.getContext()).getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
