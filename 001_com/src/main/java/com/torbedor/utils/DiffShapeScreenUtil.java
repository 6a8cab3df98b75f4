/*
 * Decides whether the display has a cutout by checking, in order, a package manager feature, a
 * reflective FtFeature query, and two system properties. The first true result wins. The third
 * check also records a cutout type and width in static fields for later use.
 * setDisplayCutoutShortEdges separately lets a window lay out into the cutout area from API 28 on.
 */
package com.torbedor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DiffShapeScreenUtil {
    public static final String TAG = "notch";

    public static final int DIFF_HUAWEI = 3;

    /**
     * Set only as a side effect of isDiffScreenHuaWei. They keep their defaults when an earlier
     * check in isDiffScreen already returns true.
     */
    public static int sDiffType;
    public static int sDiffWidth;

    public static boolean isDiffScreen(Context context) {
        try {
            // Short-circuit order matters: later checks, and their side effects, run only when
            // earlier ones are false. Any Throwable makes the answer false.
            return isDiffScreenOppo(context) || isDiffScreenVivo() || isDiffScreenHuaWei() || isDiffScreenMiui(context);
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean isDiffScreenOppo(Context context) {
        if (context != null) {
            return context.getApplicationContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }

        return false;
    }

    public static boolean isDiffScreenVivo() {
        return DiffShapeScreenUtil.hasGroove();
    }

    public static boolean isDiffScreenHuaWei() {
        boolean isdiffScreen = false;
        try {
            String sysVer = Util.getSystemProperty("ro.config.hw_notch_size");
            if (!TextUtils.isEmpty(sysVer)) {
                String[] strings = sysVer.split(",");
                sDiffType = DIFF_HUAWEI;
                // With four or more comma-separated fields, the first field is the width.
                // Otherwise a third of the display is used, for example 1080 / 3 = 360.
                if (strings.length >= 4) {
                    sDiffWidth = Integer.valueOf(strings[0]);
                } else {
                    sDiffWidth = DeviceInfor.DisplayWidth() / 3;
                }
                isdiffScreen = true;
            }
        } catch (Exception e) {
            LOG.e(e);
            sDiffWidth = DeviceInfor.DisplayWidth() / 3;
        }
        return isdiffScreen;
    }

    public static boolean isDiffScreenMiui(Context context) {
        if (context != null) {
            String miui = Util.getSystemProperty("ro.miui.notch");
            // True only when the property is exactly "1". A missing property gives false.
            return "1".equals(miui);
        }
        return false;
    }

    /**
     * 设置异性屏下廷伸面板
     *
     * @param w
     */
    @SuppressLint("NewApi")
    public static void setDisplayCutoutShortEdges(Window w) {
        if (w == null) {
            return;
        }
        // Before API 28 this is a no-op, since the cutout mode field does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            w.setAttributes(lp);
        }
    }

    /**
     * Calls the static isFeatureSupport(int) through reflection. A missing class or method gives
     * false instead of an error.
     */
    public static boolean hasProperty(int prop) {
        boolean ret = false;
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method method = Util.getMethod(FtFeature, "isFeatureSupport", int.class);
            if (null != method) {
                ret = (Boolean) method.invoke(null, prop);
            }
        } catch (Exception e) {
            LOG.e("diff_shape: property" + e.getMessage());
        }
        return ret;
    }

    public static boolean hasGroove() {
        return hasProperty(32);
    }
}
